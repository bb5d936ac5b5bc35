package com.sytenia.camerahd.function.main.core.module.template.base;

/**
 * 模版配置信息的基类.
 */
public class BaseInfo {
}
