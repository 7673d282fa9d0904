/*
 * Runs the bird-jumping board: the player taps a bird cell, then an empty cell two steps away in
 * any of eight directions, and the bird in between is removed. The level grid from
 * GameData.dataSet is copied into hitViewsData and mirrored by the ImageView grid hitViews, and
 * initGame rebuilds both. One shared click listener carries a move across two taps through
 * isSecondClick and lastHitPoint. After each jump, judgeComplete and judgeFail decide whether to
 * advance GameParams.level, open GameFinished, or replay, with a fade and a dialog in between.
 * Menus and settings dialogs sit on top, and sound, music and vibration go through MediaUtil.
 */
package evmelio.game.letfly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主函数类
 */
public class Main extends Activity {
	/**
	 * Cell views with the same shape as hitViewsData, indexed [row][column]; a new grid is built
	 * on every initGame.
	 */
	private ImageView[][] hitViews;
	private Timer timer;
	/**
	 * True while a bird is selected, so the next tap is taken as the jump target; every second tap
	 * resets it.
	 */
	Boolean isSecondClick = false;
	/**
	 * Selected cell, with the row in Point.x and the column in Point.y.
	 */
	Point lastHitPoint;
	/**
	 * Jumps made in this level; each removes one bird, and judgeComplete compares it with
	 * totalBirds.
	 */
	int successHitCount = 0;
	Boolean isFinish = false;
	LinearLayout gameAreaLay, resultLay;
	ImageView imgBird;
	/**
	 * Per-cell state as GameData.DefineSet ordinals; a working copy of the level, so jumps never
	 * write into GameData.dataSet.
	 */
	int[][] hitViewsData;
	/**
	 * Offsets added to the flying bird's start position; paddingTop stays 0 and paddingLeft
	 * becomes 27 only on 854-pixel-wide screens.
	 */
	int paddingTop = 0;
	int paddingLeft = 0;
	/**
	 * Milliseconds used for the board fade, the bird flight and the delays that wait for them.
	 */
	int duration = 1000;
	/**
	 * Guards appends to lastReverseHits; initGame clears the list without taking this lock.
	 */
	private Object lockObj = new Object();
	List<Point> lastReverseHits = new ArrayList<Point>();
	List<Point> lastReverseHits2 = new ArrayList<Point>();
	// 用于获得屏幕的分辩率，自适应手机屏幕。
	int screenHeight, screenWidth;
	/**
	 * Layout params of imgBird; its width and height also act as the cell pitch when placing the
	 * flying bird.
	 */
	ViewGroup.LayoutParams paraBird;
	App app;
	LinearLayout mainLay;

	/**
	 * 创建屏幕操作事件
	 */
	private View.OnClickListener OnClickImageView = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A first tap counts only on a bird. A second tap counts only on an empty cell whose
			// midpoint from the selection holds a bird. Any exception, such as a bad tag parse, is
			// swallowed, so the tap simply does nothing.
			try {
				ImageView imgTarget = (ImageView) v;
				// Tags are written as "row,column" in initHitViews.
				String[] tag = imgTarget.getTag().toString().split(",");
				int i = Integer.parseInt(tag[0]);
				int j = Integer.parseInt(tag[1]);
				if (isSecondClick == false) {
					// A first tap on an empty or disallowed cell is ignored and no selection
					// starts.
					if (hitViewsData[i][j] == GameData.DefineSet.In.ordinal()) {
						MediaUtil.playVibrate(Main.this);
						MediaUtil.playClickSound(getBaseContext());
						// Starts the repeating blink that marks the selection until the
						// setAnimation(null) calls clear it.
						setAnimationIn(v);
						lastHitPoint = new Point(i, j);
						synchronized (lockObj) {
							lastReverseHits.add(new Point(i, j));
						}
						isSecondClick = true;
					}
				} else {
					// 判断是否可移动
					if (lastHitPoint != null
							&& hitViewsData[i][j] == GameData.DefineSet.Empty
									.ordinal()) {
						// On each axis that changes, the midpoint lies one step past the minimum.
						// From (2,1) to (2,3) the rows are equal, so middleX = 2 and middleY = 1 +
						// 1 = 2. From (0,2) to (2,0) the midpoint is (1,1), so the anti-diagonal
						// is handled too.
						int minX = Math.min(lastHitPoint.x, i);
						int maxX = Math.max(lastHitPoint.x, i);
						int minY = Math.min(lastHitPoint.y, j);
						int maxY = Math.max(lastHitPoint.y, j);
						int middleX = minX + (maxX == minX ? 0 : 1);
						int middleY = minY + (maxY == minY ? 0 : 1);
						Boolean canJump = false;
						if (hitViewsData[middleX][middleY] == GameData.DefineSet.In
								.ordinal()) {
							// Only an exact distance of 2 on one axis, or on both axes, is a jump;
							// (0,0) to (2,1) fails every clause.
							if ((minX == maxX && maxY - minY == 2)
									|| (maxX - minX == 2 && maxY == minY)
									|| (maxX - minX == 2 && maxY - minY == 2)) {
								canJump = true;
							}
						}
						if (canJump == true) {
							// Views and data change together: the origin and the jumped cell
							// become empty (r0), and the target gets the bird (r1).
							hitViews[middleX][middleY]
									.setImageResource(R.drawable.r0);
							hitViews[lastHitPoint.x][lastHitPoint.y]
									.setImageResource(R.drawable.r0);
							hitViews[i][j].setImageResource(R.drawable.r1);
							hitViewsData[lastHitPoint.x][lastHitPoint.y] = GameData.DefineSet.Empty
									.ordinal();
							hitViewsData[middleX][middleY] = GameData.DefineSet.Empty
									.ordinal();
							hitViewsData[i][j] = GameData.DefineSet.In
									.ordinal();
							successHitCount++;
							// The bird flies up from the jumped cell's position.
							showFlyBirds(middleX, middleY);
							MediaUtil.playMatchSound(getBaseContext());
							// Completion is tested before failure, so ending with one bird left is
							// never reported as stuck.
							if (judgeComplete()) {
								app.levelPass(GameParams.level);
								// The last index is LEVEL_COUNT - 1; past it, GameFinished
								// replaces this activity.
								if (GameParams.level < GameParams.LEVEL_COUNT - 1) {
									GameParams.level++;
									showNextGame(true);
								} else {
									//show finish
									Intent intent = new Intent();
									intent.setClass(Main.this, GameFinished.class);
									
									startActivity(intent);
									Main.this.finish();
								}
							} else {
								// If the level is not finished and no jump remains, the same level
								// is offered again.
								if (judgeFail()) {
									showNextGame(false);
								}
							}
						}
					} else {
						// Reached when the second tap is not on an empty cell: feedback only, no
						// move, and the selection is dropped below.
						MediaUtil.playVibrate(Main.this);
						MediaUtil.playClickSound(getBaseContext());
						v.setAnimation(null);
					}
					// In every second-tap case, moved or not, the blink on the originally selected
					// cell stops.
					hitViews[lastHitPoint.x][lastHitPoint.y].setAnimation(null);
					isSecondClick = false;
				}
			} catch (Exception e) {
			}
		}
	};

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: gameAreaLay and the screen size must be set before initGame, because
		// render reads both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 初始化app
		app = new App(this);
		// 初始化按钮事件
		initBtn();
		// Starts at level 0 unless a "level" extra is passed; getInt gives 0 when the key is
		// missing.
		GameParams.level = 0;
		gameAreaLay = (LinearLayout) this.findViewById(R.id.gameAreaLay);
		gameAreaLay.setKeepScreenOn(true);
		imgBird = (ImageView) this.findViewById(R.id.imgBird);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		paraBird = imgBird.getLayoutParams();
		// On 854-pixel-wide displays the bird is sized from 54 px less width; elsewhere the full
		// width is split across level 0's columns. For example, 480 px over 8 columns gives a 60
		// px bird, and its height is a fixed fraction of that width.
		if (screenWidth == 854) {
			paddingLeft = 27;
			imgBird.setMaxWidth((screenWidth - paddingLeft)
					/ GameData.dataSet.get(0)[0].length);
			paraBird.width = (screenWidth - 54)
					/ GameData.dataSet.get(0)[0].length;
			paraBird.height = (int) (paraBird.width * 0.5964912280701754);
		} else {
			imgBird.setMaxWidth(screenWidth
					/ GameData.dataSet.get(0)[0].length);
			paraBird.width = screenWidth / GameData.dataSet.get(0)[0].length;
			paraBird.height = (int) (paraBird.width * 0.5964912280701754);
		}
		imgBird.setLayoutParams(paraBird);
		// Kept hidden except while showFlyBirds animates it.
		imgBird.setVisibility(View.INVISIBLE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			try {
				GameParams.level = bundle.getInt("level");
			} catch (Exception e) {
				GameParams.level = 0;
			}
		}
		initGame();

		// Daemon timer, so it does not keep the process alive; the first tick comes after 1 s,
		// then one every second until onDestroy cancels it.
		timer = new Timer(true);
		timer.schedule(timeTask, 1000, 1000);
		// Sounds are loaded once here; the play methods reload them only if the pool is missing.
		MediaUtil.loadSound(getBaseContext());
		MediaUtil.playMusic(this);
	}

	/**
	 * Resets the per-level state and rebuilds the board for GameParams.level; it runs at start,
	 * from the dialog's Continue button and from playLevel.
	 */
	private void initGame() {
		isSecondClick = false;
		successHitCount = 0;
		lastReverseHits.clear();
		lastReverseHits2.clear();
		initHitViews();
		Toast.makeText(getBaseContext(), getLevelTitle(), 200).show();
	}

	/**
	 * Plays the win or over sound, fades every playable cell over duration, then opens the level
	 * dialog after the same delay. The board is only rebuilt once that dialog's Continue button is
	 * pressed.
	 */
	private void showNextGame(Boolean isPass) {
		if (isPass) {
			MediaUtil.playWinSound(getBaseContext());
		} else {
			MediaUtil.playOverSound(getBaseContext());
		}
		for (int i = 0; i < hitViewsData.length; i++) {
			for (int j = 0; j < hitViewsData[0].length; j++) {
				if (hitViewsData[i][j] != GameData.DefineSet.NotAllow.ordinal()) {
					AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
					animAlpha.setDuration(duration);
					animAlpha.setRepeatCount(0);
					AnimationSet animSet = new AnimationSet(true);
					animSet.addAnimation(animAlpha);
					animSet.setDuration(duration);
					hitViews[i][j].setAnimation(animSet);
				}
			}
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showLevelWindow(isPass);
			}
		}, duration);
	}

	/**
	 * Titles are 1-based: GameParams.level 0 gives "第1关".
	 */
	private String getLevelTitle() {
		return "第" + (GameParams.level + 1) + "关";
	}

	/**
	 * On a pass, GameParams.level has already been incremented, so the title names the next level.
	 * Continue rebuilds whatever level is current, so after a fail the same level is replayed.
	 */
	private void showLevelWindow(Boolean isPass) {
		View layout = getLayoutInflater().inflate(R.layout.level, null);
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(layout);
		((TextView) myDialog.findViewById(R.id.txtLevelTitle))
				.setText(getLevelTitle());
		if (isPass) {
			((TextView) myDialog.findViewById(R.id.txtLevelDesc))
					.setText("闯关成功！继续下一关！");
			((TextView) myDialog.findViewById(R.id.txtLevelFace)).setText(":-)");
		} else {
			((TextView) myDialog.findViewById(R.id.txtLevelDesc))
					.setText("闯关失败了！再来一次！");
			((TextView) myDialog.findViewById(R.id.txtLevelFace)).setText(">_<");
		}
		myDialog.findViewById(R.id.btnContinue).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initGame();
						myDialog.dismiss();
					}
				});
	}

	/**
	 * Moves imgBird 200 px upward from the jumped cell while fading it out, then hides it once
	 * duration has passed. x comes from the column (middleY) and y from the row (middleX). For
	 * example, with a 60×35 pitch and midpoint (2,3), x is 180 and y goes from 70 to -130, plus
	 * the padding offsets.
	 */
	private void showFlyBirds(int middleX, int middleY) {
		AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
		animAlpha.setDuration(duration);
		animAlpha.setRepeatCount(0);
		TranslateAnimation animTrans = new TranslateAnimation(paraBird.width
				* middleY + paddingLeft, paraBird.width * middleY + paddingLeft,
				paraBird.height * middleX + paddingTop, paraBird.height
						* middleX + paddingTop - 200);
		animTrans.setDuration(duration);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(animAlpha);
		animSet.addAnimation(animTrans);
		animSet.setDuration(duration);
		imgBird.setVisibility(View.VISIBLE);
		imgBird.setAnimation(animSet);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBird.setVisibility(View.INVISIBLE);
			}
		}, duration);
	}

	/**
	 * The level ends with one bird left: a board starting with 10 birds completes after 9 jumps.
	 */
	private Boolean judgeComplete() {
		return successHitCount == totalBirds - 1;
	}

	/**
	 * Returns false as soon as any bird has a bird beside it and an empty cell just beyond, in any
	 * of the eight directions. The bounds checks come first in each clause, so short-circuiting
	 * keeps every index in range.
	 */
	private Boolean judgeFail() {
		for (int i = 0; i < hitViewsData.length; i++) {
			for (int j = 0; j < hitViewsData[0].length; j++) {
				if (hitViewsData[i][j] == GameData.DefineSet.In.ordinal()) {
					if (i >= 2
							&& hitViewsData[i - 1][j] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i - 2][j] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (i >= 2
							&& j + 2 < hitViewsData[0].length
							&& hitViewsData[i - 1][j + 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i - 2][j + 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (j + 2 < hitViewsData[0].length
							&& hitViewsData[i][j + 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i][j + 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (i + 2 < hitViewsData.length
							&& j + 2 < hitViewsData[0].length
							&& hitViewsData[i + 1][j + 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i + 2][j + 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (i + 2 < hitViewsData.length
							&& hitViewsData[i + 1][j] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i + 2][j] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (i + 2 < hitViewsData.length
							&& j >= 2
							&& hitViewsData[i + 1][j - 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i + 2][j - 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (j >= 2
							&& hitViewsData[i][j - 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i][j - 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
					else if (i >= 2
							&& j >= 2
							&& hitViewsData[i - 1][j - 1] == GameData.DefineSet.In
									.ordinal()
							&& hitViewsData[i - 2][j - 2] == GameData.DefineSet.Empty
									.ordinal())
						return false;
				}
			}
		}
		// Also true when no jumpable pair exists anywhere, including a board with no birds.
		return true;
	}

	/**
	 * Used by the Replay button; it discards the current board.
	 */
	private void playLevel(int level) {
		GameParams.level = level;
		initGame();
	}

	/**
	 * 初始化组件
	 */
	private void initHitViews() {
		// Recounted below from the level's In cells.
		totalBirds = 0;
		hitViewsData = GameData.dataSet.get(GameParams.level).clone();
		// Only the level grid's dimensions are used here; the loop then copies the cells into the
		// fresh array.
		hitViewsData = new int[hitViewsData.length][hitViewsData[0].length];
		for (int i = 0; i < hitViewsData.length; i++) {
			for (int j = 0; j < hitViewsData[0].length; j++) {
				hitViewsData[i][j] = GameData.dataSet.get(GameParams.level)[i][j];
			}
		}
		hitViews = new ImageView[hitViewsData.length][hitViewsData[0].length];

		int padding = 0;
		for (int i = 0; i < hitViewsData.length; i++) {
			for (int j = 0; j < hitViewsData[0].length; j++) {
				hitViews[i][j] = new ImageView(this);
				// 每种格子状态对应一张连续编号的图片资源
				hitViews[i][j]
						.setImageResource(R.drawable.r0 + hitViewsData[i][j]);
				hitViews[i][j].setScaleType(ImageView.ScaleType.FIT_XY);
				hitViews[i][j].setPadding(padding, padding, padding, padding);
				// OnClickImageView parses this tag to find the cell.
				hitViews[i][j].setTag(i + "," + j);
				// NotAllow cells get no listener, so tapping them never selects a bird or makes a
				// jump.
				if (hitViewsData[i][j] != GameData.DefineSet.NotAllow.ordinal()) {
					hitViews[i][j].setOnClickListener(OnClickImageView);
					if (hitViewsData[i][j] == GameData.DefineSet.In.ordinal()) {
						totalBirds++;
					}
				}
			}
		}
		render();
	}

	/**
	 * Builds a vertical LinearLayout of row layouts and replaces the contents of gameAreaLay. Each
	 * cell is the screen width divided by the column count, and its height keeps r0's aspect
	 * ratio. For example, 480 px over 8 columns gives 60 px, and a 100×60 image gives 60*60/100 =
	 * 36 px; multiplying before dividing keeps integer precision.
	 */
	private void render() {
		ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (screenWidth == 854) {
			gameAreaLay.setPadding(10, 0, 0, 0);
			layParams.width = (screenWidth - 54) / hitViewsData[0].length;
		} else {
			layParams.width = screenWidth / hitViewsData[0].length;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.r0);
		layParams.height = bitmap.getHeight() * layParams.width
				/ bitmap.getWidth();
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hitViewsData.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < hitViewsData[0].length; j++) {
				line.addView(hitViews[i][j], layParams);
			}
			linear.addView(line);
		}
		gameAreaLay.removeAllViews();
		gameAreaLay.addView(linear);
	}

	/**
	 * @描述：设置淡入闪烁效果
	 * @param view
	 */
	public static void setAnimationIn(View view) {
		// The alpha loops from 0.3 to 1 every 700 ms with a repeat count of Integer.MAX_VALUE, so
		// it runs until cleared; startAnimation begins it at once.
		AlphaAnimation animAlpha = new AlphaAnimation(0.3f, 1f);
		animAlpha.setDuration(700);
		animAlpha.setRepeatCount(Integer.MAX_VALUE);

		ScaleAnimation myAnimation_Scale = new ScaleAnimation(0.1f, 1.0f,
				0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 2.0f,
				Animation.RELATIVE_TO_SELF, 2.0f);
		myAnimation_Scale.setDuration(700);
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(animAlpha);
		animSet.setDuration(700);
		view.startAnimation(animSet);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	/**
	 * 注册返回键事件。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the menu instead of closing the activity; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Exceptions from cancelling are swallowed; the music service is stopped separately
		// because a started service is not tied to the activity.
		super.onDestroy();
		try {
			timeTask.cancel();
			timer.cancel();
		} catch (Exception e) {
		}
		MediaUtil.stopMusic(getBaseContext());
	}

	/**
	 * Replay restarts the current GameParams.level; Pause opens the same menu as the Back key.
	 */
	private void initBtn() {
		// btnReplay
		ImageButton btnReplay = (ImageButton) this.findViewById(R.id.btnReplay);
		btnReplay.setAdjustViewBounds(true);
		btnReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playLevel(GameParams.level);
			}
		});

		ImageButton btnPause = (ImageButton) this.findViewById(R.id.btnPause);
		btnPause.setAdjustViewBounds(true);
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	/**
	 * 显示功能菜单
	 */
	private void showMenu() {
		// The custom layout replaces the dialog's content only after show(), so the dialog's
		// buttons are looked up after that call; the same pattern is repeated in the nested
		// dialogs.
		View layout = getLayoutInflater().inflate(R.layout.menu, null);
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(layout);
		myDialog.findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
		myDialog.findViewById(R.id.btnLevel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Option replaces this activity, which finishes.
						intent.setClass(Main.this, Option.class);
						startActivity(intent);
						Main.this.finish();
					}
				});
		myDialog.findViewById(R.id.btnConfig).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View layout = getLayoutInflater().inflate(
								R.layout.setting, null);
						final AlertDialog myDialog = new AlertDialog.Builder(
								Main.this).create();
						myDialog.show();
						myDialog.getWindow().setContentView(layout);

						final CheckBox cbMusic = (CheckBox) myDialog
								.findViewById(R.id.cbEnableMusic);
						final CheckBox cbSound = (CheckBox) myDialog
								.findViewById(R.id.cbEnableSound);
						final CheckBox cbVibrate = (CheckBox) myDialog
								.findViewById(R.id.cbEnableVibrate);
						// When nothing has been saved, music and sound default to on and vibration
						// to off.
						final AppConfig appCfg = new AppConfig(getBaseContext());
						cbMusic.setChecked(appCfg.sp.getBoolean(
								getString(R.string.cfgEnableMusic), true));
						cbSound.setChecked(appCfg.sp.getBoolean(
								getString(R.string.cfgEnableSound), true));
						cbVibrate.setChecked(appCfg.sp.getBoolean(
								getString(R.string.cfgEnableVibrate), false));
						myDialog.findViewById(R.id.btnCancel)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												myDialog.dismiss();
											}
										});
						myDialog.findViewById(R.id.btnOK).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										appCfg.saveConfig(
												getString(R.string.cfgEnableMusic),
												cbMusic.isChecked());
										appCfg.saveConfig(
												getString(R.string.cfgEnableSound),
												cbSound.isChecked());
										appCfg.saveConfig(
												getString(R.string.cfgEnableVibrate),
												cbVibrate.isChecked());
										// app.loadConfig re-reads the saved settings; stopping and
										// then starting the music lets playMusic re-check
										// GameParams.isMusic after that reload.
										app.loadConfig();
										MediaUtil
												.stopMusic(Main.this.getBaseContext());
										MediaUtil
												.playMusic(Main.this.getBaseContext());
										myDialog.dismiss();
									}
								});
					}
				});
		myDialog.findViewById(R.id.btnAbout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View layout = getLayoutInflater().inflate(
								R.layout.about, null);
						final AlertDialog myDialog = new AlertDialog.Builder(
								Main.this).create();
						myDialog.show();
						myDialog.getWindow().setContentView(layout);
						myDialog.findViewById(R.id.btnOK).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										myDialog.dismiss();
									}
								});
					}
				});
	}

	/**
	 * Counts timer ticks between messages.
	 */
	int adTimer = 0;
	int totalBirds = 0;
	Random ran = new Random();
	
	TimerTask timeTask = new TimerTask() {
		@Override
		public void run() {
		    try {
		    	// The post-increment compares the old value, so a message goes out when that value
		    	// is 21, which is every 22nd tick (about 22 s); the reset to 0 then overwrites the
		    	// increment.
		    	if(adTimer++ > 20)
		    	{
				    // This runs on the timer thread, so it hands off through handler instead of
				    // touching views.
				    Message message = new Message();      
				    message.what = 1;      
				    handler.sendMessage(message);    
				    adTimer = 0;
		    	}
		    } catch (Exception e) {
		    }
		}
	};
	
	/**
	 * Created during activity construction on the main thread, so messages are handled there; what
	 * = 1 is only passed on to the base Handler.
	 */
	final Handler handler = new Handler() {      
	    @Override
	    public void handleMessage(Message msg) {       
	        super.handleMessage(msg);       
	    }       
	};  
}
