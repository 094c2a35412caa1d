// Stand-in for the AppBrain SDK: a callback told of the screen's activity or of a flag.
package cmn;

import android.app.Activity;

public interface p {

	void a(Activity activity);

	void a(boolean value);
}
