/*
 * Static helpers that sample CPU, memory and traffic figures for monitoring. CPU times come from
 * the first line of /proc/stat or of /proc/<pid>/stat, split on single spaces. Memory figures come
 * from ActivityManager, or from /proc/meminfo before Jelly Bean, and traffic comes from
 * TrafficStats for this app's uid. Most methods return -1 on a null context or an IOException.
 * getMemMonitorInfo gathers several memory figures into a JSONObject supplied by the caller.
 */
package com.bytedance.article.common.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMonitorUtil {

    /**
     * Sentinel returned when the context is null or a read fails. Callers must treat -1 as
     * unavailable rather than as a measurement.
     */
    private static final int ERROR_RESULT = -1;
    public static final String MEMORY_INFO_PATH = "/proc/meminfo";
    public static final long KB = 1024L;
    /**
     * 8192 characters, used for reading /proc/meminfo.
     */
    public static final int BUFFER_SIZE = (int)(8L * KB);

    /**
     * 获取系统总CPU使用时间
     */
    public static long getTotalCPUTime() {
        long totalCpu = ERROR_RESULT;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")),
                    1000);
            String load = reader.readLine();
            reader.close();

            // The aggregate line reads "cpu" followed by two spaces, so index 1 is empty and
            // indexes 2 to 8 are user, nice, system, idle, iowait, irq and softirq. The total
            // includes idle time.
            String[] cpuInfos = load.split(" ");
            totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return totalCpu;
    }

    /**
     * 获取应用CPU使用时间
     */
    public static long getAppCPUTime(int pid) {
        long appCpuTime = ERROR_RESULT;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid
                    + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            String[] cpuInfos = load.split(" ");
            // Indexes 13 to 16 are utime, stime, cutime and cstime in clock ticks, which covers
            // the process and its waited-for children.
            appCpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return appCpuTime;
    }

    /**
     * 获取系统CPU空闲时间
     */
    public static long getIdleCPUTime() {
        long idleTime = ERROR_RESULT;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            String[] cpuInfos = load.split(" ");
            // Index 5 of the aggregate line is idle time, in the same ticks as getTotalCPUTime, so
            // the two can be subtracted.
            idleTime = Long.parseLong(cpuInfos[5]);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return idleTime;
    }

    /**
     * 获取APP内存上限(android:vmHeapSize)
     *      -- return MB
     */
    public static int getAPPMemLimit(Context context) {
        if (null == context)
            return ERROR_RESULT;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is given in megabytes.
        return activityManager.getMemoryClass();
    }

    /**
     * 获取进程占用内存
     * -- return KB
     */

    public static int getPidMemorySize(int myPid, Context context) {
        if (null == context)
            return ERROR_RESULT;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int[] myMempid = new int[] { myPid };
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);
        memoryInfo[0].getTotalSharedDirty();
        // dalvikPss is reported in kilobytes.
        return memoryInfo[0].dalvikPss;
    }

    /**
     * 获取当前手机的可用内存
     *      -- return KB
     */
    public static long getFreeMemory(Context context) {
        if (null == context)
            return ERROR_RESULT;
        
        android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo();
        
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(outInfo);
        
        // availMem is in bytes, so dividing gives KB. For example, 2147483648 bytes gives 2097152.
        return outInfo.availMem / KB;
    }


    /**
     * 获取当前手机的总内存
     *      -- return KB
     */
    public static long getTotalMemory(Context context) {
        if (null == context)
            return ERROR_RESULT;
        long totalMemory = ERROR_RESULT;

        // ActivityManager.MemoryInfo.totalMem exists only from API 16, so older releases parse
        // /proc/meminfo instead.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){ 
            android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo(); 
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(outInfo);             
            totalMemory= outInfo.totalMem / KB;
        }else{ 
            String memTotal = ""; 
            try { 
                BufferedReader localBufferedReader = new BufferedReader(new FileReader(MEMORY_INFO_PATH), BUFFER_SIZE); 
                String line; 
                while ((line = localBufferedReader.readLine()) != null) { 
                    if (line.contains("MemTotal")) { 
                        // For example, "MemTotal:  2048000 kB" gives "2048000 kB" here, which
                        // becomes 2048000 below. Only IOException is caught, so a parse error
                        // propagates to the caller.
                        memTotal = line.split(":")[1].trim(); 
                        break; 
                    } 
                } 
                localBufferedReader.close(); 
                totalMemory =  Long.parseLong(memTotal.split(" ")[0].trim());
            } catch (IOException e) { 
                e.printStackTrace(); 
            }
        } 
        return totalMemory;
    }
    
    /**
     * 获取下行流量
     * -- return Byte
     */
    public static long getTotalReceiveBytes(Context context) {
        if (null == context)
            return ERROR_RESULT;
        // The context is only checked for null. The value is counted for this app's uid, not for
        // the process.
        return TrafficStats.getUidRxBytes(android.os.Process.myUid());
    }

    /**
     * 获取上行流量
     * -- return Byte
     */
    public static long getTotalSendBytes(Context context) {
        if (null == context)
            return ERROR_RESULT;
        return TrafficStats.getUidTxBytes(android.os.Process.myUid());
    }

    /**
     * 获取总流量
     * -- return Byte
     */
    public static long getTotalBytes(Context context) {
        if (null == context)
            return ERROR_RESULT;
        // Receive and send counts are read separately, so traffic that arrives between the two
        // reads can skew the sum slightly.
        return getTotalReceiveBytes(context) + getTotalSendBytes(context);
    }

    /**
     * 内存相关监控指标
     */

    public static void getMemMonitorInfo(JSONObject jsonObject, Context context, int memPid) {
        if (jsonObject == null || context == null)
            return;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int[] myMempid = new int[] { memPid };
        // Queried once and reused for both PSS figures below.
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);

        try {
            jsonObject.put("total_mem", getTotalMemory(context));
            jsonObject.put("mem_class", getAPPMemLimit(context));
            // PSS is in KB, and integer division turns it into MB. For example, 51200 KB gives 50
            // and 1023 KB gives 0.
            jsonObject.put("dalvik_used_mem", memoryInfo[0].dalvikPss / 1024);
            jsonObject.put("native_heap_size", memoryInfo[0].nativePss / 1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
