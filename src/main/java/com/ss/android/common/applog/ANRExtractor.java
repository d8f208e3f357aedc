/*
 * Pulls this app's ANR report from one of two places: the system DropBox, or a traces file read
 * through a line-by-line state machine. getANRFromDropBox works only below API 16 and needs the
 * READ_LOGS permission. getANR needs a readable file path and the process name to match. Both
 * methods are static and keep no state, and both return null when they cannot produce a result.
 */
package com.ss.android.common.applog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DropBoxManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *  @ClassName: ANRExtractor
 *  @Description:从DropBox或traces文件中提取本应用的ANR信息
 *
 */
public class ANRExtractor {

	/**
	 * Gives up (null) on API 16 and above, without READ_LOGS, or when the DropBox service or the
	 * "data_app_anr" tag is unavailable; any Throwable is logged and also yields null.
	 */
	public static String getANRFromDropBox(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= 16)
				return null;

			final String pkg = context.getPackageName();
			final PackageManager pm = context.getPackageManager();

			final int perm = pm.checkPermission(Manifest.permission.READ_LOGS, pkg);
			if (perm != PackageManager.PERMISSION_GRANTED)
				return null;

			DropBoxManager dbm = (DropBoxManager)context.getSystemService(Context.DROPBOX_SERVICE);
			if (dbm == null)
				return null;

			final String tag = "data_app_anr";
			if (!dbm.isTagEnabled(tag))
				return null;

			// Entries are walked in time order: each call asks for the first entry newer than the
			// previous entry's timestamp, starting from 0.
			long ms = 0;
			while (true) {
				DropBoxManager.Entry entry = dbm.getNextEntry(tag, ms);
				try {
					if (entry == null)
						return null;

					ms = entry.getTimeMillis();
					int flags = entry.getFlags();
					if ((flags & DropBoxManager.IS_EMPTY) != 0)
						continue;

					// Reads at most 8192 characters of the entry text, enough to check its header.
					String text = entry.getText(8192);
					if (text == null)
						continue;

					int pi = text.indexOf(pkg);
					// Accepts an entry only when the package name appears within its first 20
					// characters, where the process header sits; a mention deeper in the text is
					// ignored.
					if (pi >= 0 && pi < 20) {
						return text;
					}
				} finally {
					// Runs on every exit path, including continue and return, so each fetched
					// entry is closed.
					if (entry != null) {
						entry.close();
					}
				}
			}

		} catch (Throwable e) {
			Log.d("ANRExtractor", "try DropBoxManager exception: " + e);
		}
		return null;
	}

	/**
	 * Returns null for an empty path or package, or when the path is not a readable file;
	 * otherwise it returns the collected lines joined with "\n". That is an empty string when
	 * nothing matched, and whatever was gathered so far if reading throws.
	 */
	public static String getANR(final String path, final String pkg) {
		if (path == null || path.length() == 0)
			return null;
		if (pkg == null || pkg.length() == 0)
			return null;
		final ArrayList<String> trace_list = new ArrayList<String>();
		BufferedReader br = null;
		boolean cont = true;
		int line_count = 0;
		try {
			File f = new File(path);
			if (f.isFile() && f.canRead()) {
				// Captures the process name from a line such as "Cmd line: com.example.app",
				// allowing letters, digits and dots.
				Pattern p = Pattern.compile("^Cmd +line: +([a-zA-Z0-9.]+) *$");
				// States: 0 waits for a "----- pid" block header, 1 waits for a matching Cmd line,
				// 2 and 3 wait for a thread header, and 4 collects stack lines until a non-stack
				// line ends the scan.
				int state = 0;
				br = new BufferedReader(new FileReader(path));
				while (true) {
					String line = br.readLine();
					if (line == null)
						break;
                    boolean add = false;
					switch (state) {
					case 0:
						// 扫描ANR第一行
						if (line.startsWith("----- pid")) {
							add = true;
							state = 1;
						}
						break;
					case 1:
						// 扫描第二行(进程名)
						{
							Matcher m = p.matcher(line);
							if (m.matches()) {
								String proc = m.group(1);
								if (pkg.equals(proc)) {
									state = 2;
									add = true;
								}
							}
							if (line.startsWith("----- end ")) {
								// 如果没找到第二行就提前结束，就清空前面的操作，重新匹配下一个
								trace_list.clear();
								state = 0;
							}
						}
						break;
					case 2:
					case 3:
						if (line.startsWith("\"main\"")) {
							// main线程的首行直接加入，不计入行数
							state = 4;
							trace_list.add(line);
						} else if (line.startsWith("\"")) {
							// 进入下一个非主线程
							state = 4;
						} else if (state == 2) {
							// 只收集main线程
							add = true;
						}
						break;
					case 4:
						// 只收集缩进的堆栈行，遇到其他行就可以结束了
						if (line.startsWith("  ")) {
							if (line.startsWith("  |") || line.startsWith("  at")
									|| line.startsWith("  #")
									|| line.startsWith("  -")) {
								add = true;
							}
						}
						// In state 4, any line that is not an indented stack line clears cont,
						// which ends the whole read.
						cont = add;
						break;
					}
					if (add) {
						line_count++;
						trace_list.add(line);
						// Caps the output at 151 counted lines; the "main" header added above is
						// not counted.
						if (line_count > 150)
							break;
					}
					if (!cont)
						break;
				}
			} else {
				return null;
			}
		} catch (Throwable e) {
			Log.d("ANRExtractor", "try traces.txt exception: " + e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Throwable e) {
				}
			}
		}
		final StringBuilder sb = new StringBuilder();
		for (String trace_line : trace_list)
			sb.append(trace_line).append("\n");
		return sb.toString();
	}

}
