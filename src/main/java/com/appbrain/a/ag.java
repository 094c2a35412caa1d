/*
 * Builds and runs a full-screen, title-less confirmation screen inside the given Activity. The
 * constructor fixes the localized texts and the layout choice, so it must run before a(). a()
 * reads intent extras, assembles a colour theme, lays out a header, a framed body text and two
 * round buttons, and installs the result as the content view. The content background is a
 * two-layer LayerDrawable whose oval top layer starts transparent until access$200 reveals it and
 * positions it around a screen point. a(int) relies on the time stamp a() records last, and b()
 * passes field a to the static g before delegating to the superclass.
 */
package com.appbrain.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.appbrain.RemoteSettings;
import com.appbrain.a_2;

import java.util.Arrays;
import java.util.Locale;

public final class ag extends a_2 {

  /**
   * Optional static hook; b() calls it with field a only when it is non-null.
   */
  private static cmn.p g = null;

  /**
   * Optional static hook; a() hands it the activity only when it is non-null, after the content
   * view is set.
   */
  private static cmn.p h = null;

  private final String titleText;

  private final String bodyText;

  private final String laterText;

  private final String stayText;

  /**
   * Copied from the "maybe" intent extra in a(); stays false when there is no intent.
   */
  protected boolean e;

  /**
   * Layer 0 is the background gradient and layer 1 is the oval that access$200 makes visible and
   * repositions.
   */
  LayerDrawable r;

  LinearLayout contentView;

  protected b d;

  protected RemoteSettings remoteSettings;

  /**
   * Starts false and is what b() passes to g.
   */
  protected boolean a = false;

  /**
   * elapsedRealtime at the end of a(); 0 until then, which places a(int)'s back-key window at
   * boot.
   */
  private long shownTime;

  /**
   * The "ana" intent extra; null when the extra or the intent is absent.
   */
  String n;

  protected final Activity activity;

  private boolean light;
  
  private boolean smallScreen;
  
  private boolean sideBySide;

  /**
   * The texts are resolved once, from the language at construction time. sideBySide is set only in
   * landscape on undefined, small or normal screens, and switches to a side-by-side layout. Large
   * landscape screens keep the vertical layout.
   */
  public ag(Activity activity) {
    this.activity = activity;
    Locale locale = activity.getResources().getConfiguration().locale;
    String language = locale.getLanguage();
    titleText = af.a(10, language);
    bodyText = af.a(4, language);
    laterText = af.a(0, language);
    stayText = af.a(1, language);
    
    sideBySide = false;
    Configuration conf = activity.getResources().getConfiguration();
    // The mask keeps only the size bits of screenLayout, so the comparisons below see one of the
    // SCREENLAYOUT_SIZE_ constants.
    int screenSize = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		sideBySide = (screenSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL 
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL);
    } 
	// smallScreen applies in either orientation and only shrinks the top margin.
	smallScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;
 }

  /**
   * Wraps button in a FrameLayout as a circle of sizeDip, filled by an am shader over colors, with
   * an oval shadow behind it when both colours are opaque.
   */
  private View a(int sizeDip, Button button, int[] colors) {
    // size is the side of the square inscribed in the circle, diameter divided by the square root
    // of 2. For a 240 px diameter this is sqrt(240²/2) = 169, and with the same 240 from cmn.q.b
    // the padding is (240 − 169) / 2 = 35 per side, keeping the text inside that square.
    int size = (int) Math.sqrt(Math.pow(cmn.q.a(sizeDip), 2) / 2);
    int paddingPx = (cmn.q.b(sizeDip) - size) / 2;
    FrameLayout frameLayout = new FrameLayout(activity);

    button.setGravity(Gravity.CENTER);
    button.setLayoutParams(new FrameLayout.LayoutParams((int) cmn.q.a(sizeDip),
        (int) cmn.q.a(sizeDip)));
    button.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

    ShapeDrawable backgroundShape = new ShapeDrawable(new OvalShape());
    backgroundShape.setShaderFactory(new am(this, colors));
    button.setBackgroundDrawable(com.appbrain.d.c.a(activity,
        backgroundShape));

    // The top byte of each ARGB colour is its alpha; if either colour has any translucency the
    // shadow is skipped.
    if ((colors[0] & 0xFF000000) == 0xFF000000 && (colors[1] & 0xFF000000) == 0xFF000000) {
      // Full opacity, add fake shadow to it
      int borderWidth = (int) (cmn.q.b(sizeDip + 5));
      View shadow = new View(activity);
      ViewGroup.MarginLayoutParams layoutParams =
          new ViewGroup.MarginLayoutParams(borderWidth, borderWidth);
      // The shadow sits half of 5 to the left and 5 lower than the button, so it peeks out below
      // it.
      layoutParams.setMargins(-cmn.q.b(5.0F) /2, (int) cmn.q.b(5.0F), 0, 0);
      shadow.setLayoutParams(layoutParams);

      ShapeDrawable shadowBackground = new ShapeDrawable(new OvalShape());
      shadowBackground.setShaderFactory(new ao(this));
      shadow.setBackgroundDrawable(shadowBackground);

      // Added before the button, so the FrameLayout draws it underneath.
      frameLayout.addView(shadow);
    }

    frameLayout.addView(button);
    return frameLayout;
  }

  // Makes the circle layer visible and centres it on the given screen position
  static void access$200(ag dialog, int x, int y) {
    dialog.r.getDrawable(1).setAlpha(255);
    Rect visibleRect = new Rect();
    Point offset = new Point();
    // Insets are measured from contentView's visible rectangle, so the screen point is first shifted by
    // its offset. Example with a radius of 150, a tap at (400, 600), an offset of (0, 50) and an
    // 800 x 1200 rectangle: left is 400 and top is 550, so the insets are 250, 400, 250 and 500.
    // That leaves a 300 x 300 circle centred on the tap. If contentView is not visible, only the alpha
    // changes and the old insets stay.
    if (dialog.contentView.getGlobalVisibleRect(visibleRect, offset)) {
      int left = x - offset.x;
      int top = y - offset.y;
      int radius = cmn.q.b(300.0F) / 2;
      int bottom = visibleRect.height() - (top + radius);
      int right = visibleRect.width() - (left + radius);
      dialog.r.setLayerInset(1, left - radius, top - radius, right, bottom);
    }
  }

  /**
   * Must run after the constructor and before a(int) is relied on; it builds the entire view tree
   * and stamps shownTime at the very end.
   */
  @Override public final void a() {
    activity.getWindow().setFormat(PixelFormat.RGBA_8888);
    // requestWindowFeature has to come before the setContentView call near the end of this method;
    // Android rejects feature requests once content has been added.
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    AppBrain.init(activity);

    Intent intent = activity.getIntent();
    // Without an intent, e, light and n keep their defaults, and b.a still receives the null.
    if (intent != null) {
      e = intent.getBooleanExtra("maybe", false);
      light = intent.getBooleanExtra("light", false);
      n = intent.getStringExtra("ana");
    }
    d = b.a(intent);

    remoteSettings = bj.a().i();

    contentView = new LinearLayout(activity);
    contentView.setOrientation(LinearLayout.VERTICAL);
    contentView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    // Each builder chain sets a colour pair and a text colour, and the three button themes add a
    // further colour through b; the background theme leaves that step out.
    aq body = ap.a()
        .a(0xFF80AF3F, 0xFF80AF3F)
        .a(0xFFEEF1F5)
        .b(0x00000000)
        .a();
    aq confirm = ap.a()
        .a(0xFFB3D47F, 0xFF88AE4D)
        .a(0xFFFFFFFF)
        .b(0xFF5C7B2B)
        .a();
    aq later = ap.a()
        .a(0xFF818181, 0xFF3B3B3B)
        .a(0xFFFFFFFF)
        .b(0xFF222222)
        .a();
    aq backgroundColors;
    // light comes from the "light" extra: a light gradient with dark header text. Otherwise the
    // gradient is dark and the text white.
    if (light) {
        backgroundColors = ap.a()
                .a(0xFFEEF1F5, 0xFFC8C8CA)
                .a(0xFF363636)
                .a();
    } else {
        backgroundColors = ap.a()
                .a(0xFF444444, 0xFF121212)
                .a(0xFFFFFFFF)
                .a();
    }
    
    as spec = new as((byte) 0).a(backgroundColors).b(body).c(confirm).d(later);
    // Below, theme.b is read for the background, theme.c for the body text, theme.d for the stay
    // button and theme.e for the later button.
    ap theme = new ap(spec, (byte) 0);

    GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        theme.b.a);
    ShapeDrawable cmnLogoImage = new ShapeDrawable(new OvalShape());
    cmnLogoImage.setShaderFactory(new an(this));

    Drawable[] drawables = new Drawable[2];
    drawables[0] = backgroundGradient;
    drawables[1] = cmnLogoImage;
    // Layer 1 is fully transparent from the start; only access$200 sets it back to 255.
    drawables[1].setAlpha(0);
    r = new LayerDrawable(drawables);
    contentView.setBackgroundDrawable(r);

    // Header text
    TextView appbrainTextView = new TextView(activity);
    LinearLayout.LayoutParams appbrainLP = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    appbrainLP.setMargins(10, 20, 10, 10);
    appbrainLP.gravity = Gravity.CENTER_HORIZONTAL;
    appbrainTextView.setLayoutParams(appbrainLP);
    appbrainTextView.setText(titleText);
    appbrainTextView.setTextColor(theme.b.c);
    appbrainTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    appbrainTextView.setTypeface(appbrainTextView.getTypeface(), Typeface.BOLD);

    // Main content
    LinearLayout mainLayout = new LinearLayout(activity);
    if(sideBySide) {
    	mainLayout.setOrientation(LinearLayout.HORIZONTAL);
    } else {
    	mainLayout.setOrientation(LinearLayout.VERTICAL);    	
    }
    mainLayout.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams mainLayoutLP = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // Small screens keep the side margins but drop the top margin from 20 to 5.
    if(smallScreen) {
      mainLayoutLP.setMargins(cmn.q.b(6.0F), cmn.q.b(5.0F), cmn.q.b(6.0F), 0);
    } else {
      mainLayoutLP.setMargins(cmn.q.b(6.0F), cmn.q.b(20.0F), cmn.q.b(6.0F), 0);
    }
    mainLayout.setPadding(cmn.q.b(5.0F), cmn.q.b(10.0F),
        cmn.q.b(5.0F), cmn.q.b(10.0F));
    mainLayout.setLayoutParams(mainLayoutLP);

    // Main body text
    TextView bodyTextView = new TextView(activity);
    bodyTextView.setText(bodyText);
    bodyTextView.setTextColor(theme.c.c);
    bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    aq bodyButton = theme.c;
    // LayerDrawable paints in index order: the filled border first, then the ring, then the shadow
    // shape last, inset by 3 on each side.
    ShapeDrawable[] shapes = new ShapeDrawable[3];
    float[] roundedCornersF = new float[8];
    float[] shadowCorners = new float[8];
    float[] innerCorners = new float[8];
    Arrays.fill(roundedCornersF, cmn.q.a(8.0F));
    // Radii shrink with the insets so the outlines stay concentric: outer 8, shadow 8 − 3 = 5,
    // inner 8 − 1 = 7.
    Arrays.fill(shadowCorners, roundedCornersF[0] - cmn.q.a(3.0F));
    Arrays.fill(innerCorners, roundedCornersF[0] - cmn.q.a(1.0F));
    ShapeDrawable shadow = new ShapeDrawable(new RoundRectShape(shadowCorners, null, null));
    shadow.setShaderFactory(new ak(this, bodyButton));
    shapes[2] = shadow;

    ShapeDrawable borderBackground = new ShapeDrawable(new RoundRectShape(roundedCornersF, null,
        null));
    borderBackground.getPaint().setColor(bodyButton.b);
    shapes[0] = borderBackground;

    float ringWidth = cmn.q.a(1.0F);
    // Used as an inset, this RectF makes RoundRectShape draw only the band between the outer and
    // inner outlines, a ring 1 unit wide along the edge.
    RectF inset = new RectF(ringWidth, ringWidth, ringWidth, ringWidth);
    ShapeDrawable background = new ShapeDrawable(new RoundRectShape(roundedCornersF, inset,
        innerCorners));
    background.setShaderFactory(new al(this));
    shapes[1] = background;

    LayerDrawable layers = new LayerDrawable(shapes);
    layers.setLayerInset(2, cmn.q.b(3.0F), cmn.q.b(3.0F),
        cmn.q.b(3.0F), cmn.q.b(3.0F));
    shadow.setPadding(cmn.q.b(15.0F), cmn.q.b(15.0F),
        cmn.q.b(15.0F), cmn.q.b(15.0F));

    bodyTextView.setBackgroundDrawable(layers);
    LinearLayout.LayoutParams bodyTVLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    bodyTVLayoutParams.setMargins(cmn.q.b(10.0F), cmn.q.b(10.0F),
        cmn.q.b(10.0F), cmn.q.b(10.0F));

    bodyTVLayoutParams.gravity = sideBySide ? Gravity.TOP : Gravity.CENTER_HORIZONTAL;
    // With width 0 and weight 1 the body text takes all horizontal room the fixed-size button box
    // leaves in the horizontal row.
    if(sideBySide) {
    	bodyTVLayoutParams.width = 0;
    	bodyTVLayoutParams.weight = 1.0f;
    }
    
    bodyTextView.setLayoutParams(bodyTVLayoutParams);
    bodyTextView.setGravity(Gravity.CENTER);

    // Buttons
    RelativeLayout relativeLayout = new RelativeLayout(activity);
    relativeLayout.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams relativeLayoutLP = new LinearLayout.LayoutParams(
        cmn.q.b(188.0F), cmn.q.b(150.0F));
    relativeLayoutLP.setMargins(cmn.q.b(6.0F), cmn.q.b(6.0F),
        cmn.q.b(6.0F), cmn.q.b(6.0F));
    relativeLayout.setLayoutParams(relativeLayoutLP);

    // Stay button
    Button stayButton = new Button(activity);
    stayButton.setText(stayText);
    stayButton.setTextColor(theme.d.c);
    stayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    stayButton.setTypeface(stayButton.getTypeface(), Typeface.BOLD);
    View stayButtonLayout = a(120, stayButton, theme.d.a);

    stayButton.getViewTreeObserver().addOnGlobalLayoutListener(new ah(this,
        stayButton));
    stayButton.setOnClickListener(new ai(this));

    // Later button
    Button laterButton = new Button(activity);
    laterButton.setText(laterText);
    laterButton.setTextColor(theme.e.c);
    // Splitting on tabs gives one part when laterText has no tab, even when it is empty. More than three
    // parts still count as three.
    String[] lines = laterText.split("\t");
    int numLines = Math.min(lines.length, 3);
    float laterTextSize = cmn.x.a(laterText, 80, 80, numLines, 16.0F,
        laterButton.getPaint(), laterButton.getTypeface());
    laterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, laterTextSize);
    laterButton.setTypeface(stayButton.getTypeface(), Typeface.BOLD);
    View laterButtonLayout = a(80, laterButton, theme.e.a);

    laterButton.setOnClickListener(new aj(this));

    RelativeLayout.LayoutParams stayButtonLP = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams laterButtonLP = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    stayButtonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    laterButtonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    stayButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    laterButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    stayButtonLayout.setLayoutParams(stayButtonLP);
    laterButtonLayout.setLayoutParams(laterButtonLP);
    relativeLayout.addView(laterButtonLayout);
    // stayButtonLayout is added after laterButtonLayout, so where the two overlap the stay circle
    // is drawn on top.
    relativeLayout.addView(stayButtonLayout);

    mainLayout.addView(bodyTextView);
    mainLayout.addView(relativeLayout);

    bj settingsManager = bj.a();
    // With a_4 unset, only the header is shown, carrying a fixed message instead of titleText, and no
    // buttons are added.
    if (!settingsManager.a_4) {
      appbrainTextView.setText("AppLift SDK requires changes to your proguard config as detailed in the documentation!");
      contentView.addView(appbrainTextView);
    } else {
      contentView.addView(appbrainTextView);
      contentView.addView(mainLayout);
    }

    // Content is set after requestWindowFeature, as Android requires, and before hook h and the
    // time stamp.
    activity.setContentView(contentView);
    contentView.invalidate();
    if (h != null) {
      h.a(activity);
    }
    // Recorded last, so a(int)'s 1500 ms back-key window starts only after the screen is fully
    // built.
    this.shownTime = SystemClock.elapsedRealtime();
  }

  /**
   * True only for Back within 1500 ms of a() finishing. elapsedRealtime is monotonic, so
   * wall-clock changes do not move the window. Before a() runs, shownTime is 0 and the window lies at
   * boot.
   */
  @Override public final boolean a(int keyCode) {
    return keyCode == KeyEvent.KEYCODE_BACK && SystemClock.elapsedRealtime() < shownTime + 1500;
  }

  /**
   * Passes a to g, if set, before the superclass's b() runs.
   */
  @Override public final void b() {
    if (g != null) {
      g.a(a);
    }
    super.b();
  }
}
