package com.wellebex.activity.leftmenu;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_statement)
public abstract class StatementBaseActivity extends HsBaseActivity {

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle params, JSONObject json) {
        // The HTML is passed to loadDataWithBaseURL as a string, so a "#" or "%" in it is kept; the
        // encoding is set here and repeated in the MIME type so non-ASCII text is not garbled.
        vs.webview_statement.getSettings().setDefaultTextEncodingName("utf-8");
        // A background color of 0 is fully transparent, so the layout behind the WebView shows
        // through.
        vs.webview_statement.setBackgroundColor(0);

        String htmlData = loadStatement();
        // A null from the subclass leaves the WebView blank; an empty string still loads an empty
        // page.
        if (htmlData != null) {
            vs.webview_statement.loadDataWithBaseURL(null, "<html><body>" + htmlData + "</body></html>",
                    "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    /**
     * Subclasses return the body HTML only; the html and body tags are added around it here.
     */
    public abstract String loadStatement();

    class Views {
        public WebView webview_statement;
    }
}
