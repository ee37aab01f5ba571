// Stand-in for the mediation host SDK: the views of a rendered native ad that the host hands to prepare.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View titleView;
    private View descView;
    private View ctaView;

    public List<View> getClickViewList() { return clickViewList; }
    public void setClickViewList(List<View> clickViewList) { this.clickViewList = clickViewList; }
    public View getTitleView() { return titleView; }
    public void setTitleView(View titleView) { this.titleView = titleView; }
    public View getDescView() { return descView; }
    public void setDescView(View descView) { this.descView = descView; }
    public View getCtaView() { return ctaView; }
    public void setCtaView(View ctaView) { this.ctaView = ctaView; }
    // The host here sets no icon, ad-from, domain or warning view.
    public View getIconView() { return null; }
    public View getAdFromView() { return null; }
    public View getDomainView() { return null; }
    public View getWarningView() { return null; }
}
