/*
 * Maps a column id string to a fixed display label. The ids "-1", "1" through "16" and "1001"
 * through "1016" each have their own label, and any other id gets one shared fallback label.
 * Lookup switches on String.hashCode and then confirms with equals, so a different string that
 * shares a hash still falls through to the fallback.
 */
package app.channel;

import kotlin.jvm.internal.Intrinsics;

public final class ColumnNameResolver {
	/**
	 * The class keeps no mutable state, so this single instance can be shared.
	 */
	public static final ColumnNameResolver INSTANCE = new ColumnNameResolver();
	
	public final String getColumnName(String columnId) {
		// A null id is rejected here with an exception rather than mapped to the fallback label.
		Intrinsics.checkNotNullParameter(columnId, "columnId");
		// Cases are the ids' hash codes. A one-character id hashes to its char value, so "1" is 49
		// and "9" is 57, and "-1" is 45*31+49 = 1444. Longer ids miss these cases and drop to
		// default.
		switch (columnId.hashCode()) {
			case 1444:
				if (columnId.equals("-1")) {
					return "参数异常";
				}
				break;
			case 49:
				if (columnId.equals("1")) {
					return "保健养生";
				}
				break;
			case 50:
				if (columnId.equals("2")) {
					return "中华太极";
				}
				break;
			case 51:
				if (columnId.equals("3")) {
					return "美颜坊";
				}
				break;
			case 52:
				if (columnId.equals("4")) {
					return "艺术课堂";
				}
				break;
			case 53:
				if (columnId.equals("5")) {
					return "健身塑形";
				}
				break;
			case 54:
				if (columnId.equals("6")) {
					return "体育运动";
				}
				break;
			case 55:
				if (columnId.equals("7")) {
					return "逸趣休闲";
				}
				break;
			case 56:
				if (columnId.equals("8")) {
					return "巧艺手工";
				}
				break;
			case 57:
				if (columnId.equals("9")) {
					return "孕产育儿";
				}
				break;
			default:
				// Second lookup for two- and four-digit ids, e.g. "10" hashes to 49*31+48 = 1567
				// and "16" to 1573.
				switch (columnId.hashCode()) {
					case 1567:
						if (columnId.equals("10")) {
							return "瑜伽时间";
						}
						break;
					case 1568:
						if (columnId.equals("11")) {
							return "风尚舞汇";
						}
						break;
					case 1569:
						if (columnId.equals("12")) {
							return "时尚家居";
						}
						break;
					case 1570:
						if (columnId.equals("13")) {
							return "武道馆";
						}
						break;
					case 1571:
						if (columnId.equals("14")) {
							return "美食营养";
						}
						break;
					case 1572:
						if (columnId.equals("15")) {
							return "少儿乐园";
						}
						break;
					case 1573:
						if (columnId.equals("16")) {
							return "职业培训";
						}
						break;
					case 1507424:
						if (columnId.equals("1001")) {
							return "乐养生";
						}
						break;
					case 1507425:
						if (columnId.equals("1002")) {
							return "TV太极";
						}
						break;
					case 1507426:
						if (columnId.equals("1003")) {
							return "美颜坊TV";
						}
						break;
					case 1507427:
						if (columnId.equals("1004")) {
							return "艺术学苑";
						}
						break;
					case 1507428:
						if (columnId.equals("1005")) {
							return "乐健身";
						}
						break;
					case 1507429:
						if (columnId.equals("1006")) {
							return "体育运动TV";
						}
						break;
					case 1507430:
						if (columnId.equals("1007")) {
							return "逸趣休闲TV";
						}
						break;
					case 1507431:
						if (columnId.equals("1008")) {
							return "巧艺手工DIY";
						}
						break;
					case 1507432:
						if (columnId.equals("1009")) {
							return "乐妈咪";
						}
						break;
					case 1507454:
						if (columnId.equals("1010")) {
							return "瑜伽Life";
						}
						break;
					case 1507455:
						if (columnId.equals("1011")) {
							return "TV舞汇";
						}
						break;
					case 1507456:
						if (columnId.equals("1012")) {
							return "时尚家居TV";
						}
						break;
					case 1507457:
						if (columnId.equals("1013")) {
							return "武道TV";
						}
						break;
					case 1507458:
						if (columnId.equals("1014")) {
							return "美食记";
						}
						break;
					case 1507459:
						if (columnId.equals("1015")) {
							return "小天才TV";
						}
						break;
					case 1507460:
						if (columnId.equals("1016")) {
							return "职业培训TV";
						}
						break;
				}
				break;
		}
		// Reached for any unknown id, including the empty string and a string whose hash matched a
		// case but whose equals check failed.
		return "更多栏目";
	}
}
