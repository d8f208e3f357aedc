/*
 * Fetches moment templates from the server and converts the response into a MomentTemplates
 * entity. requestMomentTemplates sends the order argument through HttpHelper, letting EPError
 * propagate, then parseTemplatesResponse fills in defaults where the response is missing.
 */
package cn.lorriren.network.repository;

import cn.lorriren.moment.domain.entity.MomentTemplates;
import cn.lorriren.moment.domain.entity.SqlTemplate;
import cn.lorriren.moment.domain.repository.TemplateRepository;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.data.NMomentTemplates;
import cn.lorriren.network.data.NSqlTemplate;
import cn.lorriren.network.response.NMomentTemplatesResponse;
import cn.lorriren.network.simple.HttpHelper;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.exception.EPError;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TemplateRepositoryImpl implements TemplateRepository {
    private Api api = ApiClient.getInstance();

    @Inject
    public TemplateRepositoryImpl() {
    }

    @Override
    public MomentTemplates requestMomentTemplates(String order) throws EPError {
        return parseTemplatesResponse(HttpHelper.request(api.getMomentTemplates(order)));
    }

    private MomentTemplates parseTemplatesResponse(NMomentTemplatesResponse response) {
        // These defaults — zero count, null order, empty lists — are what the result holds when
        // the response or its data is null.
        int maxCount = 0;
        String orderBy = null;
        List<String> preSqls = new ArrayList<>();
        List<SqlTemplate> sqlTemplates = new ArrayList<>();
        if (response != null && response.data != null) {
            NMomentTemplates data = response.data;
            maxCount = data.max_count;
            preSqls.addAll(data.pre_sqls);
            List<NSqlTemplate> templates = data.templates;
            // Templates are converted in order through toSqlTemplate; a list that ListUtils
            // reports empty leaves sqlTemplates empty.
            if (!ListUtils.isEmpty(templates)) {
                for (NSqlTemplate tmp : templates) {
                    sqlTemplates.add(tmp.toSqlTemplate());
                }
            }
            orderBy = data.order_by;
        }

        return new MomentTemplates(maxCount, preSqls, sqlTemplates, orderBy);
    }
}
