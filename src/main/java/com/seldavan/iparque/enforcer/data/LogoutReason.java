package com.seldavan.iparque.enforcer.data;

/**
 * Reason for ending a session, from the pda_tipo_fim_sessao table. toString gives the name.
 */
public class LogoutReason {
    private int id;
    private String name;

    public LogoutReason(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
