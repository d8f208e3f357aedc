/*
 * An immutable progress snapshot of one upload: speed, finished bytes and total bytes, with
 * helpers that format them as text.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.utils.FileUtils;

public class BackupItemProgress {

    /**
     * BackupItemMgr fills this with the bytes finished per 1.2-second timer tick.
     */
    public final long speed;
    public final long finishBytes;
    public final long allBytes;

    public BackupItemProgress(long speed, long finishBytes, long allBytes) {
        this.speed = speed;
        this.finishBytes = finishBytes;
        this.allBytes = allBytes;
    }

    public BackupItemProgress(){
        speed = 0;
        finishBytes = 0;
        allBytes = 0;
    }

    public int getProgress(){
        // The percentage is truncated; for example, 2500 of 10000 bytes gives 25. A zero or
        // negative total returns 0 instead of dividing.
        if(allBytes <= 0){
            return 0;
        }
        return (int) (finishBytes * 100 / allBytes);
    }

    public String getFinishLen(){
        return FileUtils.getFileSizeString(finishBytes);
    }

    public String getAllLen(){
        return FileUtils.getFileSizeString(allBytes);
    }

    public String getSpeed(){
        return FileUtils.getSpeedString(speed);
    }

    @Override
    public String toString(){
        // Integer division, so a speed of 120000 prints as 120k.
        return  getProgress() + "%|:" + speed / 1000 + "k";
    }
}
