/*
 * Describes one pager tab: its title, a layout kind and a type that NewsFragment maps to a server
 * path.
 */
package jp.co.ralmetia.shoot;

public class PageItem {

    /*************************************************/
    /** Public const value **/
    /*************************************************/

	public static final int GRID      = 0;
	public static final int RELATIVE  = 1;

	/**
	 * TYPE_NEWS through TYPE_MARKET all equal 0, the same value as TYPE_HOT, so a comparison
	 * cannot tell them apart.
	 */
	public static final int TYPE_NEWS		= 0;
	public static final int TYPE_CHART		= 0;
	public static final int TYPE_COMI		= 0;
	public static final int TYPE_MARKET		= 0;

	public static final int TYPE_HOT		= 0;
	public static final int TYPE_NEW		= 1;
	public static final int TYPE_BTC		= 2;
	public static final int TYPE_XRP		= 3;
	/**
	 * These equal TYPE_BTC and TYPE_XRP, so code that tests for one also matches the other.
	 */
	public static final int TYPE_WEEK		= 2;
	public static final int TYPE_MONTH		= 3;

	/*************************************************/
    /** Public property **/
    /*************************************************/
	public String title;
	public int fragmentKind;
	public int fragmentType;
}
