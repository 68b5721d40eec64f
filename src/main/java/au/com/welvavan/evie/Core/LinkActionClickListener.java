/*
 * Runs one link action when its view is clicked, choosing by action type how to read the argument
 * string and which LinkOpener or fragment method to call. Types 3, 6 to 9 and 11 split the
 * argument on commas, and types 3 and 9 also parse integers from the parts. An unknown type, a
 * missing comma part or a number that fails to parse all end in the same error toast.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.modules.Module;

public class LinkActionClickListener implements View.OnClickListener {

    private CoreLayoutFragment fragment;
    private int actionType;
    private String argument;

    public LinkActionClickListener(CoreLayoutFragment fragment, int actionType, String argument) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {

        try {

            switch (actionType) {
                case 1:
                    LinkOpener.openFile((Context) fragment.getContext(),argument);
                    break;
                case 2:
                    // Both this call and type 9 pass the fragment's page index plus one.
                    LinkOpener.openAttachment(fragment.getHostActivity(), "", argument, fragment.pageIndex + 1);
                    break;
                case 3: {
                    String[] sections = argument.split(",");
                    // Argument "5,2" gives action 5 and sub code 2, applied to a Module built from
                    // this fragment's module id and layout template id; a space such as "5, 2"
                    // makes parseInt throw and the toast shows.
                    fragment.openModuleAction(Integer.parseInt(sections[0]), Integer.parseInt(sections[1]), new Module(fragment.moduleId, fragment.layoutInfo.templateId));
                    break;
                }
                case 4:
                    LinkOpener.openUrl(fragment.getContext(),argument);
                    break;
                case 5:
                    LinkOpener.sendEmail(fragment.getContext(),argument);
                    break;
                case 6: {

                    String[] sections = argument.split(",");
                    LinkOpener.openGeo(fragment.getContext(), sections[0], sections[1], "");
                    break;
                }
                case 7: {
                    String[] sections = argument.split(",");
                    LinkOpener.openDirections(fragment.getContext(), sections[0], sections[1]);
                    break;
                }
                case 8: {
                    String[] sections = argument.split(",");
                    // Needs four comma parts; with fewer, sections[3] throws
                    // ArrayIndexOutOfBoundsException, which the catch below turns into the toast.
                    LinkOpener.openRoute(fragment.getContext(), sections[0], sections[1], sections[2], sections[3]);
                    break;
                }
                case 9: {

                    String[] sections = argument.split(",");
                    int templateId = Integer.parseInt(sections[0]);
                    String displayField = sections[1];

                    LinkOpener.openItem(fragment.getHostActivity(), fragment.pageIndex + 1, templateId, displayField, null);
                    break;
                }
                case 11: {

                    String[] sections = argument.split(",");
                    LinkOpener.openMaps(fragment.getContext(), sections[0], sections[1]);
                    break;
                }
                // Type 10 and every other unlisted type throw here so the catch shows the error
                // toast.
                default: throw new Exception();
            }
        }
        catch (Exception ex) {
            // The catch covers every failure in the switch, including exceptions thrown by the
            // called openers.
            Toast.makeText(fragment.getContext(), AppConfig.getInstance(fragment.getContext()).getAppString(AppLog.code679), Toast.LENGTH_SHORT).show();
        }
    }
}
