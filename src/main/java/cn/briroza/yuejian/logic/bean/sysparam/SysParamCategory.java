package cn.briroza.yuejian.logic.bean.sysparam;

import cn.briroza.yuejian.logic.model.sysparam.Category;

/**
 * A sysParam category as SysParamService lists it: the same shape as the model's Category.
 */
public class SysParamCategory extends Category {
}
