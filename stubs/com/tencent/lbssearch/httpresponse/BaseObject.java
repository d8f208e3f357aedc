// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: the base of all
// search answers.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
