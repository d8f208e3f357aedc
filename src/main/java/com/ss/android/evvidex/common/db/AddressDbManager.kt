/*
 * Reads province, city and area rows through the shared greenDAO session. It also fills those
 * tables by running SQL scripts stored in the app assets. instance() must run before any query
 * method, because it is what assigns the lateinit session. init is reached from
 * DbOpenHelper.onCreate through GreenDaoDBManager.init, so the scripts run when the database is
 * first created.
 */
package com.ss.android.evvidex.common.db

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.AddressBean
import com.ss.android.evvidex.common.entity.AreaBeanDao
import com.ss.android.evvidex.common.entity.CityBeanDao
import com.ss.android.evvidex.common.entity.DaoSession
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import kotlin.jvm.JvmStatic
import org.greenrobot.greendao.database.Database

object AddressDbManager{
    lateinit var session: DaoSession

    @JvmStatic
    fun instance(): AddressDbManager {
        // Each call reassigns session from GreenDaoDBManager. Calling a query method before any
        // call to this throws, because session is still uninitialized.
        session = GreenDaoDBManager.getInstance().session
        return this
    }

    fun getAllProvince(): MutableList<AddressBean> {
        var allProvinceList : List<*> = session.provinceBeanDao.queryBuilder().list()
        // The unchecked cast relies on the province rows being AddressBean instances.
        return allProvinceList as MutableList<AddressBean>
    }

    fun getCitiesWithProvinceId(provinceId: String): MutableList<AddressBean>? {
        // Keeps only the cities whose Code column equals provinceId.
        var cityList = session.cityBeanDao.queryBuilder().where(CityBeanDao.Properties.Code.eq(provinceId)).list()
        return cityList as MutableList<AddressBean>
    }

    fun getAreasWithCityId(cityId: String): MutableList<AddressBean>? {
        var areaList = session.areaBeanDao.queryBuilder().where(AreaBeanDao.Properties.Code.eq(cityId)).list()
        return areaList as MutableList<AddressBean>
    }

    /**
     * A null database means nothing is seeded. The scripts run in the order area, city, province.
     */
    fun init(writableDb: Database?) {
        if (writableDb == null) return
        executeAssetsSQL(writableDb, "t_area.sql")
        executeAssetsSQL(writableDb, "t_city.sql")
        executeAssetsSQL(writableDb, "t_province.sql")
    }

    /**
     * A statement may span several lines and ends at the first line whose trimmed text ends with
     * ';'. Lines are joined with no separator, so each continuation line must supply its own
     * spacing. Text after the last such line is never executed. An IOException, such as a missing
     * asset, quietly stops this script, while errors thrown by execSQL are not caught here.
     */
    fun executeAssetsSQL(db: Database, schemaName: String) {
        var bufferedReader: BufferedReader? = null
        try {
            val assetManager = EvviDexApplication.instance().assets
            bufferedReader = BufferedReader(InputStreamReader(assetManager.open(schemaName)) as Reader?)
            var line: String?
            val buffer = StringBuffer("")
            while (bufferedReader.readLine().also { line = it } != null) {
                if (line!!.trim().endsWith(";")) { // 如果那行是分号结束的，把它当成一行，一次性运行
                    buffer.append(line!!.replace(";", ""))
                    db.execSQL(buffer.toString())
                    buffer.delete(0, buffer.length)
                } else {
                    buffer.append(line)
                }
            }
        } catch (throwable: IOException) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                }
            }
        }
    }
}
