package au.com.welvavan.evie.Models;

class SortModeSwitchMap {
    static final /* synthetic */ int[] $SwitchMap$au$com$welvavan$evie$Models$SortMode = new int[SortMode.values().length];

    static {
        try {
            $SwitchMap$au$com$welvavan$evie$Models$SortMode[SortMode.Alphabetical.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$au$com$welvavan$evie$Models$SortMode[SortMode.Time.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
