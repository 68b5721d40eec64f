/*
 * Module scan task tied to a ScheduleFilterFragment. When the scan finishes, it replaces the
 * fragment's expandedStates with the states CellStateFactory loads for argument 22.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.network.ModuleScanTask;

import java.util.HashMap;

class ItemDataLoadTask extends ModuleScanTask {

        final ScheduleFilterFragment fragment;

        ItemDataLoadTask(ScheduleFilterFragment fragment, Context context, HashMap scanSuppead, int layoutId) {
            super(context, scanSuppead, layoutId);
            this.fragment = fragment;
        }

        @Override
        public void onScanned() {
            fragment.expandedStates = CellStateFactory.loadStates(fragment.getContext(), 22);
        }
    }
