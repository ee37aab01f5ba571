// Stand-in for the mediation host SDK: the views of a rendered native ad that the host hands to prepare.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View titleView;
    private View descView;
    private View ctaView;
    private View iconView;
    private View adFromView;
    private View domainView;
    private View warningView;

    public List<View> getClickViewList() { return clickViewList; }
    public void setClickViewList(List<View> clickViewList) { this.clickViewList = clickViewList; }
    public View getTitleView() { return titleView; }
    public void setTitleView(View titleView) { this.titleView = titleView; }
    public View getDescView() { return descView; }
    public void setDescView(View descView) { this.descView = descView; }
    public View getCtaView() { return ctaView; }
    public void setCtaView(View ctaView) { this.ctaView = ctaView; }
    public View getIconView() { return iconView; }
    public void setIconView(View iconView) { this.iconView = iconView; }
    public View getAdFromView() { return adFromView; }
    public void setAdFromView(View adFromView) { this.adFromView = adFromView; }
    public View getDomainView() { return domainView; }
    public void setDomainView(View domainView) { this.domainView = domainView; }
    public View getWarningView() { return warningView; }
    public void setWarningView(View warningView) { this.warningView = warningView; }
}
