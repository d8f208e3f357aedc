/*
 * Callback interface that receives a single Event through screenEventCallBack.
 */
package com.bytedance.article.common.event;

import com.bytedance.frameworks.core.event.Event;

public interface IScreenEventCallBack {
	void screenEventCallBack(Event event);
}
