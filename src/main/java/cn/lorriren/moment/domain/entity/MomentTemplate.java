/*
 * Pairs a numeric template id with its SqlTemplate; the id is final, while the template field can
 * be reassigned within the package.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;

public class MomentTemplate {
    final int id;
    @NonNull
    SqlTemplate template;

    public int getId() {
        return id;
    }

    public SqlTemplate getTemplate() {
        return template;
    }

    public MomentTemplate(int id, SqlTemplate template) {
        this.id = id;
        this.template = template;
    }
}
