/*
 * Bundles a list of SqlTemplate objects with a maximum count, a list of preSqls strings and a
 * momentOrderBy string. All four are set once in the constructor and exposed only through getters.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;

import java.util.List;

public class MomentTemplates {

    public List<SqlTemplate> getTemplates() {
        return templates;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @NonNull
    public List<String> getPreSqls() {
        return preSqls;
    }

    @NonNull
    public String getMomentOrderBy() {
        return momentOrderBy;
    }

    private int maxCount;
    @NonNull
    private List<String> preSqls;
    @NonNull
    private List<SqlTemplate> templates;
    private String momentOrderBy;
    public MomentTemplates(int maxCount,
                    List<String> preSqls,
                    @NonNull List<SqlTemplate> templates,
                    String momentOrderBy) {
        this.maxCount = maxCount;
        // The lists are stored by reference, not copied, so the getters hand back the caller's own
        // lists.
        this.preSqls = preSqls;
        this.templates = templates;
        this.momentOrderBy = momentOrderBy;
    }
}
