package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;

// A labelled group of modules (e.g. the items of one month)
public class ItemResult {

    public ArrayList<Module> items;
    public String label;

    public ItemResult(ArrayList<Module> items, String label) {
        this.items = items;
        this.label = label;
    }
}
