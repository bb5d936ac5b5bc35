/*
 * Holds static catalogues of effect, beauty and sticker entries that EffectInstaller reads to
 * decide which asset packages to unpack. Each entry type is a plain record of public fields.
 * Effect and beauty entries derive their zip path from the id, while sticker entries take it as
 * given. The effect and beauty lists stay null until initEffectList and initBeautyList run, so
 * both must be called before EffectInstaller.installAssets iterates them. Calling an init method
 * again replaces its list with a fresh one rather than appending to it.
 */
package com.sytenia.camerahd.function.main.effects.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效识别码 列表
 */
public final class EffectCatalog {

    /**
     * One effect package entry; the installer unpacks it only when type is zero or more, and it
     * passes displayName as the folder name it checks for.
     */
    public static final class EffectItem {
        public String id;
        public String zipPath;
        public int type;
        public String displayName;
        public String category;

        public EffectItem(String id, int type, String displayName, String category) {
            this.id = id;
            // The asset path is built from the id, e.g. id "blur" gives "effects/res/blur.zip".
            this.zipPath = "effects/res/" + id + ".zip";
            this.type = type;
            this.displayName = displayName;
            this.category = category;
        }
    }

    /**
     * Same shape as EffectItem, but the derived zip path points into a different asset folder.
     */
    public static final class BeautyItem {
        public String id;
        public String zipPath;
        public int type;
        public String displayName;
        public String category;

        public BeautyItem(String id, int type, String displayName, String category) {
            this.id = id;
            // For example id "eyes2face3" resolves to "beauty/res/eyes2face3.zip".
            this.zipPath = "beauty/res/" + id + ".zip";
            this.type = type;
            this.displayName = displayName;
            this.category = category;
        }
    }

    public static final class StickerItem {
        public String id;
        public String zipPath;
        public int type;
        public String displayName;
        public String category;

        /**
         * Unlike the other two entry types, the zip path is stored as passed rather than derived
         * from the id.
         */
        public StickerItem(String id, String zipPath, String displayName, String category) {
            this.id = id;
            this.zipPath = zipPath;
            // Every sticker entry gets type 3 whatever the caller passes.
            this.type = 3;
            this.displayName = displayName;
            this.category = category;
        }
    }

    // 特效（滤镜）识别列表
    public static List<EffectItem> EFFECTS;
    // 美颜工具 识别码 列表
    public static List<BeautyItem> BEAUTY_ITEMS;
    // 贴纸识别码 列表
    public static List<StickerItem> STICKERS = new ArrayList<>();

    // 特效（滤镜）识别码 列表
    public static void initEffectList() {
        // Fifteen entries follow, in install order; each displayName equals its id, and that name
        // is what copyAssetEffect checks for as an existing folder before unpacking.
        EFFECTS = new ArrayList<>();
        EFFECTS.add(new EffectItem("blur", 3, "blur", "blur"));
        EFFECTS.add(new EffectItem("10012_2", 0, "10012_2", "rainbow"));
        EFFECTS.add(new EffectItem("50109_2", 3, "50109_2", "weisuo / xieyan"));
        EFFECTS.add(new EffectItem("170009_2", 2, "170009_2", "slim face"));
        EFFECTS.add(new EffectItem("170010_1", 2, "170010_1", "mirrorface"));
        EFFECTS.add(new EffectItem("50109_11", 3, "50109_11", "mojing"));
        EFFECTS.add(new EffectItem("50109_3", 3, "50109_3", "mojing"));
        EFFECTS.add(new EffectItem("50109_8", 3, "50109_8", "mojing"));
        EFFECTS.add(new EffectItem("50109_9", 3, "50109_9", "mojing"));
        EFFECTS.add(new EffectItem("50109_5", 3, "50109_5", "mojing"));
        EFFECTS.add(new EffectItem("50109_4", 3, "50109_4", "mojing"));
        EFFECTS.add(new EffectItem("900317_1_tiger", 3, "900317_1_tiger", "tiger"));
        EFFECTS.add(new EffectItem("50109_6", 3, "50109_6", "mojing"));
        EFFECTS.add(new EffectItem("50109_10", 3, "50109_10", "mojing"));
        EFFECTS.add(new EffectItem("20088_1_b", 3, "20088_1_b", "animal_catfoot_b"));
    }

    // 美颜工具 识别码 列表
    public static void initBeautyList() {
        // Thirty-seven entries: "none" first, then a 6 by 6 grid of eyesNfaceM ids with N and M
        // each running from 0 to 5.
        BEAUTY_ITEMS = new ArrayList<>();
        // Type -1 keeps this entry out of EffectInstaller.installAssets, which copies only entries
        // whose type is zero or more, so no asset is ever opened for it.
        BEAUTY_ITEMS.add(new BeautyItem("none", -1, "none", "passthrough"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face0", 3, "eyes0face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face1", 3, "eyes0face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face2", 3, "eyes0face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face3", 3, "eyes0face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face4", 3, "eyes0face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes0face5", 3, "eyes0face5", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face0", 3, "eyes1face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face1", 3, "eyes1face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face2", 3, "eyes1face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face3", 3, "eyes1face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face4", 3, "eyes1face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes1face5", 3, "eyes1face5", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face0", 3, "eyes2face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face1", 3, "eyes2face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face2", 3, "eyes2face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face3", 3, "eyes2face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face4", 3, "eyes2face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes2face5", 3, "eyes2face5", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face0", 3, "eyes3face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face1", 3, "eyes3face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face2", 3, "eyes3face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face3", 3, "eyes3face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face4", 3, "eyes3face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes3face5", 3, "eyes3face5", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face0", 3, "eyes4face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face1", 3, "eyes4face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face2", 3, "eyes4face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face3", 3, "eyes4face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face4", 3, "eyes4face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes4face5", 3, "eyes4face5", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face0", 3, "eyes5face0", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face1", 3, "eyes5face1", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face2", 3, "eyes5face2", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face3", 3, "eyes5face3", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face4", 3, "eyes5face4", "bigeyes"));
        BEAUTY_ITEMS.add(new BeautyItem("eyes5face5", 3, "eyes5face5", "bigeyes"));
    }
}
