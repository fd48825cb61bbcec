/*
 * One system parameter, carrying only its name.
 */
package cn.briroza.yuejian.logic.model.sysparam;

public class SysParam {
    private String name;

    public String getName() {
        return name;
    }
}
