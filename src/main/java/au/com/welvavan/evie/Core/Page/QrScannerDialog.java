/*
 * Camera dialog that reads a "~"-separated scanned code and moves the given floorplan view's
 * viewport to the x,y it carries. An "sa" code checks the project id without regard to case, reads
 * x,y from field 3 and stops the active scanner. An "sw" code checks it exactly, reads x,y from
 * field 2 and skips zero coordinates. Any mismatch, missing field or bad number shows an "Invalid
 * QR Code" toast.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.Floorplan.BaseFloorplanView;

class QrScannerDialog extends CameraDialog {
    final CorePageFloorplan floorplan;
    final BaseFloorplanView listener;

    QrScannerDialog(CorePageFloorplan floorplan, Context context, boolean showClose, BaseFloorplanView listener) {
        super(context, showClose);

        this.floorplan = floorplan;
        this.listener = listener;
    }

    @Override
    public void onScanned(CameraDialog dialog, String s) {
        // For example, "sa~P1~a~120,340" splits into four parts, and parts[3] gives x 120 and y
        // 340.
        String[] parts = s.split("~");

        try {
            if (parts[0].startsWith("sa")) {
                if (!parts[1].toLowerCase().equals(floorplan.appConfig.projectId.toLowerCase())) {
                    throw new Exception();
                }

                String[] position = parts[3].split(",");

                int x = Integer.parseInt(position[0]);
                int y = Integer.parseInt(position[1]);

                // This stops the floorplan's activeDialog scanner, which may differ from this
                // dialog.
                floorplan.activeDialog.stopScanner();

                listener.onViewportChanged(x, y);
            } else if (parts[0].startsWith("sw")) {
                if (!parts[1].equals(AppConfig.getInstance(floorplan).projectId)) {
                    throw new Exception();
                }

                String[] data = parts[2].split(",");

                int x = Integer.parseInt(data[0]);
                int y = Integer.parseInt(data[1]);

                // If either coordinate is 0, the move is skipped without a toast.
                if (x != 0 && y != 0) {
                    listener.onViewportChanged(x, y);
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
        }

        // The dialog passed to the callback is dismissed after both success and failure.
        dialog.dismiss();
    }
}
