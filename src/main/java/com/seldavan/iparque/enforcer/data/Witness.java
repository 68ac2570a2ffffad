package com.seldavan.iparque.enforcer.data;

/**
 * Supervisor who can witness an enforcement, from the testemunha table. The code is the
 * supervisor's user code, sent as idTestemunha. Also read from the enforced street JSON (keys code
 * and name).
 */
public class Witness {
    private String code;
    private String name;

    public Witness(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
