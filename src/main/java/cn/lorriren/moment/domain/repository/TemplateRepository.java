/*
 * Declares a lookup that fetches the templates for one moment id and reports failure through the
 * checked EPError.
 */
package cn.lorriren.moment.domain.repository;

import cn.lorriren.moment.domain.entity.MomentTemplates;
import cn.lorriren.utils.exception.EPError;

public interface TemplateRepository {

    MomentTemplates requestMomentTemplates(String momentId) throws EPError;

}
