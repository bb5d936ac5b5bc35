package com.sytenia.camerahd.function.main.ui;

final class MainCamActivity$123$1 implements Runnable
{
    final MainCamActivity$123 parent;
    
    MainCamActivity$123$1(final MainCamActivity$123 parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        if (this.parent.activity.uiController != null) {
            this.parent.activity.uiController.refresh();
        }
    }
}
