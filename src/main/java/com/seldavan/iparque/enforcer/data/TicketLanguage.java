package com.seldavan.iparque.enforcer.data;

/**
 * Language a ticket can be printed in, from the idioma_talao table. The code is what the print
 * service receives; toString gives the name, which is what the lists show.
 */
public class TicketLanguage {
    private int id;
    private String code;
    private String name;

    public TicketLanguage(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the id is compared, so a language read by code finds its entry in the full list.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof TicketLanguage && (((TicketLanguage) object).getId() == this.id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
