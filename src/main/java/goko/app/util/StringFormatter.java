package goko.app.util;

import android.os.Build;
import android.text.Html;

public class StringFormatter {

    /**
     * newLineReplace
     *
     * This replace all new lines, also the escaped ones left when a source was json encoded, by HTML <br /><br />
     * and returns the text rendered from that HTML
     */
    public String newLineReplace(String string) {
        // Each newline form, literal or escaped, becomes two breaks, so one line break renders as
        // an empty line between paragraphs.
        String html = string.replaceAll("\n|\\n|\\\n|\\\\n|\\\\\n", "<br /><br />");

        // Remove at the end any trailing <br />
        if (html.length() > 6 && html.endsWith("<br />")) {
            do {
                html = html.substring(0, html.length() - 6);
            } while(html.endsWith("<br />"));
        }
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            html = String.valueOf(Html.fromHtml(html));
        }
        return html;
    }
}
