/*
 * Web page whose content source comes from the layout's type-107 subheader element. Subtype 101
 * loads a configured URL. Subtypes 100 and 102 wrap configured HTML in a fixed page shell with
 * injected CSS. The subheader text comes from config slot 1 of this module.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.SubheaderElement;
import au.com.welvavan.evie.Core.callbacks.WebPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

public class HtmlContentPage extends WebPage {

    @Override
    protected void addDefaultSubheader() {
        AppConfig settings = AppConfig.getInstance(getActivity());
        String header = settings.getStringValue(layoutInfo.templateId, moduleId, 1);
        addSubheader(header);
    }

    @Override
    public void loadContent() {
        // With no type-107 element nothing is loaded, and subtypes other than 100, 101 and 102
        // also load nothing.
        SubheaderElement element = layoutInfo.findElementByType(107);
        if (element == null) return;
        AppConfig settings = AppConfig.getInstance(getActivity());

        switch (element.subType) {
            case 101:
                // Slot 142 holds the URL. It is localized first, then given an http scheme, so a
                // bare host still loads.
                String url0 = settings.getStringValue(layoutInfo.templateId, moduleId, 142);
                url0 = AppConfig.getLocalizedString(getActivity(), url0);
                url0 = Formatting.withHttpScheme(url0);
                webView.loadUrl(url0);
                break;
            case 102:
                // Subtype 102 takes its CSS from the parent module's slot 140 but its content from
                // this module's slot 141. This lets sibling pages share one stylesheet.
                Module scMod = ModuleQueries.loadParentModule(getActivity(), layoutInfo.templateId, moduleId);
                String css0 = settings.getStringValue(scMod.getTemplateId(), scMod.getModuleId(), 140);
                String content = settings.getStringValue(layoutInfo.templateId, moduleId, 141);
                String str0 = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>";
                str0 += "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>";
                str0 += "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}";
                str0 += ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}";
                // Config CSS is appended after the base rules, so it overrides them; a null CSS
                // adds nothing.
                str0 += css0 != null ? css0 : "";
                str0 += "</style></head><body><div class='main-wrapper'>" + content + "</div></body>";
                // applyPadding sets the body's top padding to the window width times the ratio.
                // For example, a ratio of 0.25 on a 400px-wide window gives 100px.
                str0 += "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>";
                str0 += "</html>";
                // A null base URL gives the inline HTML no origin, so relative links in the
                // content have nothing to resolve against.
                webView.loadDataWithBaseURL(null, str0, "text/html", "UTF-8", null);
                break;
            case 100:
                // Subtype 100 is the same shell as 102, but its CSS comes from this module's own
                // slot 140.
                String css = settings.getStringValue(layoutInfo.templateId, moduleId, 140);
                String content2 = settings.getStringValue(layoutInfo.templateId, moduleId, 141);
                String str = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>";
                str += "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>";
                str += "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}";
                str += ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}";
                str += css != null ? css : "";
                str += "</style></head><body><div class='main-wrapper'>" + content2 + "</div></body>";
                str += "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>";
                str += "</html>";
                webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
                break;
        }
    }
}
