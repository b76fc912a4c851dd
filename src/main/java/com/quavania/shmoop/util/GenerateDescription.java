/*
 * Builds a complete HTML page for one content item: a header with the title, an Evernote button
 * and a pictogram over its background, then the subtitle and content body, then jQuery handlers.
 * The scripts call jsMM.learningActualVideo and jsMM.save2Evernote, so whatever loads the page
 * must expose an object under that name. The ./css and ./js links are relative, so they resolve
 * against the location the page is loaded from. As a last step, every {{path}} placeholder is
 * replaced with the content item's album folder.
 */
package com.quavania.shmoop.util;

import android.content.Context;

import com.quavania.shmoop.activities.Common;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class GenerateDescription {

    /**
     * description default 형태로 만들어서 보여주기
     *
     * @param pictogramImage pictogram file name
     * @param title          title
     * @param subtitle       subtitle
     * @param content        detail description
     * @param isSubtitle     Subtitle check
     * @return html value
     */
    public static String getCaptionHTML(Context context, String content_img, int book_id, String pictogramImage, String title,
                                        int content_id, String subtitle, String content, int pictoGramWidth,
                                        boolean isSubtitle) {
        // Pictograms live under the app files directory in one folder per book.
        String pictoGram = context.getFilesDir() + "/pictogram/" + book_id + "/" + pictogramImage;
        // Backgrounds always come from folder 0 and are looked up by the content_img name.
        String pictoGramBg = context.getFilesDir() + "/pictogramBackground/0/" + content_img;

        StringBuffer sb = new StringBuffer();
        String evernote = "file:///android_asset/static/img/ic_evernote.png";
        // title escaped for use inside a single-quoted JavaScript string
        String jsTitle = title == null ? "null" : title.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/");

        sb.append("<!DOCTYPE html>\n");
        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("<meta charset=\"utf-8\">\n");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">\n");
        sb.append("<link rel=\"stylesheet\" href=\"./css/font.css\">\n");
        sb.append("<link rel=\"stylesheet\" href=\"./css/base.css\">\n");

        // MathJax loads only when isSubtitle is false; its config treats text between single
        // dollar signs as inline math.
        if (!isSubtitle) {
            sb.append("<script type=\"text/x-mathjax-config\">\n");
            sb.append("        MathJax.Hub.Config({\n");
            sb.append("                tex2jax: {inlineMath: [['$','$']]}\n");
            sb.append("         });\n");
            sb.append("</script>\n");
            sb.append("<script src=\"./js/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n");
        }

        sb.append("<title>Shmoop</title>\n");
        sb.append("</head>\n");
        sb.append("<body>\n");
        sb.append("<header>\n");
        sb.append("<div id=\"buttons\">\n");
        sb.append("<h1 id=\"title\">" + StringEscapeUtils.escapeHtml4(title) + "</h1>\n");
        sb.append("<button id='evernote'>\n");
        sb.append("<img class=\"icon\" src=\"" + evernote + "\">\n");
        sb.append("<span>Evernote</span>\n");
        sb.append("</button>\n");
        sb.append("</div>\n");
        sb.append("<div id=\"pictogram\">\n");
        // File paths are HTML-escaped because they sit inside quoted src attributes.
        sb.append("<img class=\"pictogram-background\" src=\"" + StringEscapeUtils.escapeHtml4(pictoGramBg) + "\">\n");
        sb.append("<img class=\"pictogram\" src=\"" + StringEscapeUtils.escapeHtml4(pictoGram) + "\">\n");
        sb.append("</div>\n");
        sb.append("</header>\n");
        sb.append("<section id=\"contents\">\n");
        // The subtitle is escaped, but content is appended as-is, so its markup (hint and answer
        // panels, video covers) renders and the scripts below can find it.
        sb.append("<p>" + StringEscapeUtils.escapeHtml4(subtitle) + "</p><br>");
        sb.append(content);
        sb.append("        </section>\n");
        // Scripts come after the content, so the selectors below match elements that are already
        // in the page.
        sb.append("<script src=\"./js/jquery-1.10.2.min.js\"></script>\n");
        sb.append("<script>\n");
        // Works on a jQuery-wrapped button and searches only its enclosing .panel; the hint fades
        // in while the button hides at once with fadeOut(0).
        sb.append("        function ExerciseHintFunction (button, hintNum) {\n");
        sb.append("    var panel = button.parents('.panel');\n");
        sb.append("    panel.find('#math_show_hint_exercise_' + hintNum).fadeIn(200);\n");
        sb.append("    panel.find('#exerciseHint' + hintNum).fadeOut(0);\n");
        sb.append("}\n");
        sb.append("function ExerciseAnswerFunction (button, answerNum) {\n");
        sb.append("    var panel = button.parents('.panel');\n");
        sb.append("    panel.find('#exercise_answer_' + answerNum).fadeIn(200);\n");
        sb.append("    panel.find('#exerciseAnswer' + answerNum).fadeOut(0);\n");
        sb.append("}\n");
        // Reveals one step per click. With current-step 1 and maxStep 3, the first click shows
        // step 2 and stores 2; the next shows step 3 and disables the button, and any later click
        // shows nothing.
        sb.append("function ExampleFuntion (button, questionNum, maxStep) {\n");
        sb.append("    var panel = button.parents('.panel');\n");
        sb.append("    var currentStep = button.data('current-step');\n");
        sb.append("    var nextStep = currentStep + 1;\n");
        sb.append("    if (nextStep <= maxStep) {\n");
        sb.append("        panel.find('#example_' + questionNum + '_step_' + nextStep).fadeIn(200);\n");
        sb.append("        button.data('current-step', nextStep);\n");
        sb.append("    }\n");
        sb.append("    if (nextStep == maxStep || currentStep == maxStep) {\n");
        sb.append("        button.addClass('disabled');\n");
        sb.append("    }\n");
        sb.append("}\n");
        sb.append("$('.shmoop-video-cover-play').click(function () {\n");
        sb.append("    var cover = $(this).parent('.shmoop-video-cover');\n");
        sb.append("    var target = $(this).data('target');\n");
        sb.append("    var video = $('#' + target);\n");
        // book_id and content_id are written into the script as literals, and the video is the
        // element whose id is the cover's data-target.
        sb.append("    jsMM.learningActualVideo(" + book_id + "," + content_id + ",video.get(0).src);\n");
        sb.append("});\n");
        sb.append("$('#evernote').click(function () {\n");
        // content_id is passed as a string. When title is null, jsTitle holds the text null, so
        // the bridge receives 'null'.
        sb.append("    jsMM.save2Evernote('" + jsTitle + "', '" + content_id + "');");
        sb.append("});\n");
        sb.append("</script>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");

        // Replaces every occurrence; for content_id 42, {{path}} becomes the files directory
        // followed by /contentsAlbum/42/.
        return StringUtils.replace(sb.toString(), "{{path}}", context.getFilesDir() + "/contentsAlbum/" + content_id + "/");
    }

    /**
     * width 는 디바이스의 width 를 12등분 한 값
     * @param common (디바이스의 넓이를 갖고 있는 common 객체)
     * @return int pictogram Width
     */
    public static int getPictogramWidth(Common common) {
        // Divides as a float, then truncates; a width of 1080 gives 90, and 1000 gives 83 from
        // 83.33.
        return (int)(common.deviceWidth / 12f);
    }
}
