/*
 * Holds the most recently fetched moment templates and their settings in one singleton.
 * requestTemplates asks TemplateRepository for the templates under a key. On success it replaces
 * the templates, max count, pre-SQL list and order strategy; on EPError it keeps the old values
 * and returns false. Until the first success, getTemplates gives an empty list, getPreSqls null
 * and getMaxCount 0.
 */
package cn.lorriren.moment.domain.model;

import android.text.TextUtils;

import cn.lorriren.moment.domain.entity.MomentTemplates;
import cn.lorriren.moment.domain.entity.SqlTemplate;
import cn.lorriren.moment.domain.repository.TemplateRepository;
import cn.lorriren.moment.domain.sort.OrderStrategy;
import cn.lorriren.utils.exception.EPError;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TemplateStore {

    private TemplateRepository templateRepository;
    /**
     * volatile, so a thread reading after requestTemplates sees the new list reference.
     */
    private volatile List<SqlTemplate> templates = new ArrayList<>();
    private volatile int maxCount;
    private OrderStrategy orderStrategy;
    private List<String> preSqls;

    @Inject
    public TemplateStore(TemplateRepository templateRepository) {
        this.templateRepository = templateRepository;
    }

    public List<SqlTemplate> getTemplates() {
        return templates;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<String> getPreSqls() {
        return preSqls;
    }

    public OrderStrategy getOrderStrategy(){
        return orderStrategy != null ? orderStrategy : OrderStrategy.MOMENT_CREATION_DESC;
    }

    public boolean requestTemplates(String oss) {
        try {
            MomentTemplates momentTemplates = templateRepository.requestMomentTemplates(oss);
            maxCount = momentTemplates.getMaxCount();
            preSqls = momentTemplates.getPreSqls();
            templates = momentTemplates.getTemplates();
            orderStrategy = toOrderStrategy(momentTemplates.getMomentOrderBy());
            return true;
        } catch (EPError e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the text exactly with each strategy's getOrderBy; empty or unknown text yields
     * MOMENT_CREATION_DESC.
     */
    private OrderStrategy toOrderStrategy(String momentOrderBy){
        if (!TextUtils.isEmpty(momentOrderBy)) {
            OrderStrategy [] strategys = OrderStrategy.values();
            for (OrderStrategy strategy: strategys){
                if(momentOrderBy.equals(strategy.getOrderBy())){
                    return strategy;
                }
            }
        }
        return OrderStrategy.MOMENT_CREATION_DESC;
    }

}
