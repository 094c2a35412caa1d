// Stand-in for the AppBrain SDK: density-independent pixels to pixels.
package cmn;

import android.content.res.Resources;
import android.util.TypedValue;

public class q {

	public static float a(float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
	}

	public static int b(float dip) {
		return Math.round(a(dip));
	}
}
