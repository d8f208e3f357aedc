/*
 * Loads moment templates for a config set from a JSON file in the template directory and turns the
 * parsed NMomentTemplates into a MomentTemplates. A missing file is printed and treated like an
 * absent response, which produces an empty result rather than an error.
 */
package cn.lorriren.repository.persistent

import cn.lorriren.moment.domain.entity.MomentTemplates
import cn.lorriren.moment.domain.entity.SqlTemplate
import cn.lorriren.moment.domain.repository.TemplateRepository
import cn.lorriren.network.data.NMomentTemplates
import cn.lorriren.utils.FileUtils
import cn.lorriren.utils.GsonAdapter
import cn.lorriren.utils.ListUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.exception.EPError
import cn.lorriren.utils.gecko.GeckoManager

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import javax.inject.Inject

class TemplateRepositoryImpl @Inject constructor() : TemplateRepository {

    /**
     * Resolved once when the repository is created, with a trailing separator so file names can be
     * appended directly.
     */
    private val templatePath = GeckoManager.getTemplatesPath() + File.separator


    @Throws(EPError::class)
    override fun requestMomentTemplates(configSetName: String): MomentTemplates {
        // For configSetName "daily" the file is templatePath followed by "daily.json".
        val momentTemplateFile = File(templatePath + java.lang.String.format("%s.json", configSetName))
        var response: NMomentTemplates? = null
        try {
            response = GsonAdapter.fromJson(
                FileUtils.read(FileInputStream(momentTemplateFile)),
                NMomentTemplates::class.java
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Failures from reading or parsing other than FileNotFoundException are not caught here
        // and reach the caller.
        return parseTemplatesResponse(response)
    }

    /**
     * With a null response the result has maxCount 0, empty preSqls and templates, and a null
     * orderBy.
     */
    private fun parseTemplatesResponse(response: NMomentTemplates?): MomentTemplates {
        val templates: MutableList<SqlTemplate> = ArrayList()
        val preSqls: MutableList<String> = ArrayList()
        var maxCount = 0
        var orderBy: String? = null
        if (response != null) {
            maxCount = response.max_count
            preSqls.addAll(response.pre_sqls)
            val nTemplates = response.templates

            @Suppress("CheckIsEmptyCollection")
            if (!ListUtils.isEmpty(nTemplates)) {
                LogUtils.i(
                    TAG, "templates size = "
                            + nTemplates.size
                )
                // Each template is converted with toSqlTemplate; a null element makes the !! throw
                // NullPointerException.
                for (nTemplate in nTemplates) {
                    templates.add(nTemplate!!.toSqlTemplate())
                }
            }
            orderBy = response.order_by
        }
        return MomentTemplates(maxCount, preSqls, templates, orderBy)
    }

    companion object {
        private const val TAG = "TemplateRepositoryImpl"
    }
}
