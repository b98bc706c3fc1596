package com.brirovio.callb;

/**
 * Names the carrier of a mainland mobile number by its first three digits; other numbers get "".
 */
final class PhoneLocator {
	private static final String mobile = "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198";
	private static final String unicom = "130 131 132 145 155 156 166 167 171 175 176 185 186 196";
	private static final String telecom = "133 149 153 173 174 177 180 181 189 190 191 193 199";

	static String lookup(String number) {
		if (number.length() < 11 || number.charAt(0) != '1')
			return "";
		String prefix = number.substring(0, 3);
		if (mobile.contains(prefix))
			return "移动";
		if (unicom.contains(prefix))
			return "联通";
		if (telecom.contains(prefix))
			return "电信";
		return "";
	}
}
