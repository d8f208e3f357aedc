/*
 * An ApiBean variant that carries its payload as a plain JSON string. The inherited Body field is
 * always null, because the constructor calls the four-argument super constructor.
 */
package cn.lorriren.network.api;

public class SimpleHttpApiBean<T> extends ApiBean<T> {

    /**
     * Hides ApiBean.body, so code holding an ApiBean-typed reference reads the null inherited
     * field and must cast to reach this string.
     */
    public String body;

    SimpleHttpApiBean(String url, boolean addCommonParam, Method requestMethod, Class<T> classOfModel, String body) {
        super(url, addCommonParam, requestMethod, classOfModel);
        this.body = body;
    }

    @Override
    public String toString() {
        return new StringBuffer("SimpleHttpApiBean{")
                .append("body='")
                .append(body)
                .append('\'')
                .append(", url='")
                .append(this.url)
                .append('\'')
                .append(", addCommonParam=")
                .append(this.addCommonParam)
                .append(", requestMethod=")
                .append(this.requestMethod)
                .append(", classOfModel=")
                .append(this.classOfModel)
                .append(", body=")
                .append(this.body)
                .append('}').toString();
    }
}
