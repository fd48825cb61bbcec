// Stand-in for the WeChat SDK (not served by any registry; billing is not rebuilt): base request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
