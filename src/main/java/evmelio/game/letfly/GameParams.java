/*
 * Static state shared by all screens; the Boolean switches stay null until something assigns them.
 */
package evmelio.game.letfly;

public class GameParams {
	/*全局范围游戏参数*/
	public static Boolean isVibrate;
	public static Boolean isMusic;
	public static Boolean isSound;

	public static final int LEVEL_COUNT = 30;
	
	/*--------Option界面当前的area是多少*/
	public static int level;
}
