// Stand-in for the Scoreloop SDK: the scoreboard's entry screen, a plain activity.
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class EntryScreenActivity extends Activity {
}
