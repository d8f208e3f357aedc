package cn.lorriren.utils.gecko

import cn.lorriren.utils.FileUtils
import io.reactivex.Observable
import java.io.File

/**
 * Tells whether the downloaded resources (CV models, moment templates) are in the workspace.
 */
class GeckoManager {
    companion object {
        private const val TEMPLATES_DIR = "moment_templates"

        fun getTemplatesPath(): String = GeckoDelegate.geckoWorkspace + File.separator + TEMPLATES_DIR

        fun checkModel(): Observable<Boolean> = Observable.fromCallable {
            FileUtils.listFiles(GeckoDelegate.geckoWorkspace).any { it.name.endsWith(".model") }
        }

        fun checkTemplates(): Observable<Boolean> = Observable.fromCallable {
            FileUtils.listFiles(getTemplatesPath()).any { it.name.endsWith(".json") }
        }
    }
}
