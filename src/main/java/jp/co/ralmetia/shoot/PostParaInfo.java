/*
 * Holds one fixed POST parameter key and value, which exec_post copies into its request map.
 */
package jp.co.ralmetia.shoot;

public class PostParaInfo {
	private String key_;
	private String value_;

	public PostParaInfo(String key, String val) {
		key_ = key;
		value_ = val;
	}

	public String getKey() {
		return key_;
	}

	public String getValue() {
		return value_;
	}
}
