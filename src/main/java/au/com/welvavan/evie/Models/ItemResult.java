/*
 * Pairs a list of modules with a text label so both can be returned together.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;

public class ItemResult {

    public ArrayList<Module> items;
    public String label;

    public ItemResult(ArrayList<Module> items, String label) {
        this.items = items;
        this.label = label;
    }
}
