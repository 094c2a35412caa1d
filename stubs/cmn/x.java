// Stand-in for the AppBrain SDK: the largest text size, up to the given one, at which the text's
// tab-separated lines fit a box of the given size (sizes in dip).
package cmn;

import android.graphics.Paint;
import android.graphics.Typeface;

public class x {

	public static float a(String text, int width, int height, int lines, float size, Paint paint, Typeface typeface) {
		Paint measure = new Paint(paint);
		measure.setTypeface(typeface);
		String[] parts = text.split("\t");
		for (; size > 1.0F; size -= 1.0F) {
			measure.setTextSize(q.a(size));
			float widest = 0;
			for (String part : parts) {
				widest = Math.max(widest, measure.measureText(part));
			}
			if (widest <= q.a(width) && measure.getFontSpacing() * lines <= q.a(height)) break;
		}
		return size;
	}
}
