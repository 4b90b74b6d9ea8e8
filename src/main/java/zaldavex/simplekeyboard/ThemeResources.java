package zaldavex.simplekeyboard;

/**
 * Parallel tables indexed by theme position. Every array holds twelve entries, and entry i of each
 * one describes the same theme, so add, remove or reorder entries in all six together.
 */
public class ThemeResources {
    static int[] previewImages = new int[] {
            R.drawable.starwarsnotitle,
            R.drawable.hulk2,
            R.drawable.rolex,
            R.drawable.freezetheme,
            R.drawable.astro_martin,
            R.drawable.pyramid,
            R.drawable.normal_black_theme,
            R.drawable.keyboardbackground,
            R.drawable.normal_white_theme,
            R.drawable.rail_theme,
            R.drawable.cloud,
            R.drawable.danger,
    };
    /**
     * Key-border drawables, paired by index with the preview and background of the same theme.
     */
    static int[] keyboardBorderImages = new int[] {
            R.drawable.starwars_theme_keyborder,
            R.drawable.hulk_theme_keyborder,
            R.drawable.rolex_theme_keyborder,
            R.drawable.freeze_theme_keyborder,
            R.drawable.astromartin_theme_keyborder,
            R.drawable.pyramid_theme_keyborder,
            R.drawable.black_theme_keyborder,
            R.drawable.basic_theme_keyborder,
            R.drawable.white_theme_keyborder,
            R.drawable.rail_theme_keyborder,
            R.drawable.cloud_theme_keyborder,
            R.drawable.danger_theme_keyborder,
    };
    /**
     * Keyboard background drawables, one per theme, in the same order as the previews.
     */
    static int[] themeImages = new int[] {
            R.drawable.starwars_theme,
            R.drawable.hulk_theme,
            R.drawable.rolex_theme,
            R.drawable.freeze_theme,
            R.drawable.astromartin_theme,
            R.drawable.pyramid_theme,
            R.drawable.black_theme,
            R.drawable.basic_theme,
            R.drawable.white_theme,
            R.drawable.rail_theme_withouborder,
            R.drawable.cloud_theme,
            R.drawable.danger_theme,
    };
    static int[] inputLayouts = new int[] {
            R.layout.input, //First theme
            R.layout.input, //Second theme
            R.layout.input, //Third theme
            R.layout.input, //Fourth theme
            R.layout.input, //Fifth theme
            R.layout.input, //Sixth theme
            R.layout.input_black_theme, //Seventh theme
            R.layout.input, //Eighth theme
            R.layout.simple_theme_input, //Ninth (white theme)
            R.layout.input, //Tenth (rail theme)
            R.layout.input, //Eleventh (the cloud)
            R.layout.input, //Twelfth (danger)
    };
    /**
     * Alternate input layouts, paired by index with inputLayouts. A layout id may repeat across
     * themes and may even equal the primary one, as for the eighth theme.
     */
    static int[] inputLayoutsAlt = new int[] {
            R.layout.input2, //First theme
            R.layout.input2, //Second theme
            R.layout.input2, //Third theme
            R.layout.input2, //Fourth theme
            R.layout.input2, //Fifth theme
            R.layout.input2, //Sixth theme
            R.layout.input_black_theme_keyborder, //Seventh theme
            R.layout.input, //Eighth theme
            R.layout.simple_theme_input_keyborder, //Ninth (white theme)
            R.layout.input2, //Tenth (rail theme)
            R.layout.input2, //Eleventh (the cloud)
            R.layout.input2, //Twelfth (danger)
    };
    /**
     * True for nine themes; the seventh, eighth and ninth are marked unbordered.
     */
    static boolean[] borderedThemes = new boolean[] {
            true, //First theme
            true, //Second theme
            true, //Third theme
            true, //Fourth theme
            true, //Fifth theme
            true, //Sixth theme
            false, //Seventh theme
            false, //Eighth theme
            false, //Ninth (white theme)
            true, //Tenth (rail theme)
            true, //Eleventh (the cloud)
            true, //Twelfth (danger)
    };
    /**
     * True where the keys keep their standard icons. For the seventh and twelfth themes,
     * ActionKeyboard and LatinKeyboardView draw the white icons instead.
     */
    static boolean[] standardKeyIcons = new boolean[] {
            true, //First theme
            true, //Second theme
            true, //Third theme
            true, //Fourth theme
            true, //Fifth theme
            true, //Sixth theme
            false, //Seventh theme
            true, //Eighth theme
            true, //Ninth (white theme)
            true, //Tenth (rail theme)
            true, //Eleventh (the cloud)
            false, //Twelfth (danger)
    };
}
