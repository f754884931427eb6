package goko.app.util;

/**
 * Helper class related to color
 */

public class ColorUtil {
    /**
     * Method that gives a new output of a given color this will be darker base of percentage.
     *
     * @param fraction percentage to turn color darker
     * @return new darker version of the given color
     */
    public static String darker(int color, double fraction) {
        // Takes the RGB bytes of an ARGB int and drops alpha. For example, 0xFF336699 with
        // fraction 0.5 gives 51→26, 102→51 and 153→77 (76.5 rounds up), returning "#1a334d".
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;

        int rnew, gnew, bnew;

        rnew = (int) Math.round(r * (1 - fraction));
        gnew = (int) Math.round(g * (1 - fraction));
        bnew = (int) Math.round(b * (1 - fraction));

        if (rnew < 0) {
            rnew = 0;
        } else if (rnew > 255) {
            rnew = 255;
        }

        if (gnew < 0) {
            gnew = 0;
        } else if (gnew > 255) {
            gnew = 255;
        }

        if (bnew < 0) {
            bnew = 0;
        } else if (bnew > 255) {
            bnew = 255;
        }

        String rrr = Integer.toHexString(rnew);
        String ggg = Integer.toHexString(gnew);
        String bbb = Integer.toHexString(bnew);
        rrr = hexfill(rrr);
        ggg = hexfill(ggg);
        bbb = hexfill(bbb);
        return "#" + rrr + ggg + bbb;
    }
    /**
     * Pads one hex digit to two, so the result always has six digits, for example "a" → "0a".
     */
    private static String hexfill(String in) {
        if (in.length() == 1) {
            return "0" + in;
        } else {
            return in;
        }
    }
}
