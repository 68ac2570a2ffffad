/*
 * Turns an XML document into a Warning object graph by pull parsing. parse scans events until the
 * first aviso start tag and hands the parser to getWarning. getWarning walks that element's
 * children and sends infracao, local, veiculo and ratificacao to private readers, each of which
 * builds one nested value. Every reader follows the same contract: it starts on its element's
 * start tag, consumes each child completely through the XmlParser helpers or XmlParser.skip, and
 * stops on its own end tag, so the caller's loop resumes at the right depth.
 */
package com.seldavan.iparque.enforcer.xml.parsers;

import com.seldavan.iparque.enforcer.data.Warning;
import com.seldavan.iparque.enforcer.data.WarningInfraction;
import com.seldavan.iparque.enforcer.data.WarningLocal;
import com.seldavan.iparque.enforcer.data.WarningRatification;
import com.seldavan.iparque.enforcer.data.WarningVehicle;
import com.seldavan.iparque.enforcer.xml.XmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WarningXmlParser {

    /**
     * Builds a fresh pull parser on each call, so no parser state is shared between calls. Returns
     * null when the document ends without an aviso element. Only the first aviso is read, and
     * nothing after it is consumed.
     */
    public Warning parse(final StringReader inReader) throws
            XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inReader);

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Events before aviso are passed over one at a time rather than skipped as subtrees,
            // so aviso is found at any nesting depth, even inside an enclosing root element.
            if (eventType == XmlPullParser.START_TAG &&
                    parser.getName().equals("aviso")) {
                return this.getWarning(parser);
            }

            eventType = parser.next();
        }

        return null;
    }

    /**
     * Expects the parser to be on the aviso start tag and returns with it on the matching end tag.
     * A child that never appears keeps its default: 0, an empty string, a null date or a null
     * nested part. A repeated child overwrites the earlier value, so the last one wins.
     */
    public Warning getWarning(final XmlPullParser inParser)
            throws XmlPullParserException, IOException {

        int id = 0;
        String number = "";
        String supervisorIdentifier = "";
        String supervisor = "";
        Date date = null;
        WarningInfraction infraction = null;
        WarningLocal local = null;
        WarningVehicle vehicle = null;
        WarningRatification ratification = null;
        String state = "";

        // The first END_TAG seen here is aviso's own only because every branch below consumes its
        // child through that child's end tag. A branch that left the parser inside a child would
        // end this loop early. Text and other non-start events between children fall through to
        // the continue.
        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = inParser.getName();
            // Read as an integer here, whereas getWarningInfraction reads its own id child as
            // text.
            if (name.equals("id")) {
                id = XmlParser.readIntegerTag(inParser, name);
            } else if (name.equals("numero")) {
                number = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("estado")) {
                state = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("idFiscal")) {
                supervisorIdentifier = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("fiscal")) {
                supervisor = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("data")) {
                date = XmlParser.readDateTag(inParser, name);
            } else if (name.equals("infracao")) {
                infraction = this.getWarningInfraction(inParser);
            } else if (name.equals("local")) {
                local = this.getWarningLocal(inParser);
            } else if (name.equals("veiculo")) {
                vehicle = this.getWarningVehicle(inParser);
            } else if (name.equals("ratificacao")) {
                ratification = this.getWarningRatification(inParser);
            } else {
                // Unrecognised children are skipped whole, nested elements included, so extra
                // fields in the XML do not throw off the depth this loop relies on.
                XmlParser.skip(inParser);
            }
        }

        // Every field is passed to the builder whether or not its tag appeared, so a missing part
        // reaches Warning as its default value.
        return new Warning.WarningBuilder()
                .id(id)
                .number(number)
                .state(state)
                .supervisorIdentifier(supervisorIdentifier)
                .supervisor(supervisor)
                .date(date)
                .infraction(infraction)
                .local(local)
                .vehicle(vehicle)
                .ratification(ratification)
                .createWarning();
    }

    /**
     * Reads the infracao element into a WarningInfraction. Every field is a string except valor,
     * which is read as a double and stays 0.0 when absent; id is kept as text here, unlike the
     * integer id of aviso.
     */
    private WarningInfraction getWarningInfraction(
            final XmlPullParser inParser) throws
            XmlPullParserException, IOException {
        String id = "";
        String type = "";
        String name = "";
        String description = "";
        String code = "";
        String infringedNorm = "";
        double value = 0.0;

        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = inParser.getName();
            if (tag.equals("id")) {
                id = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("tipo")) {
                type = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("nome")) {
                name = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("descricao")) {
                description = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("codigo")) {
                code = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("normaInfringida")) {
                infringedNorm = XmlParser.readTextTag(inParser, tag);
            } else if (tag.equals("valor")) {
                value = XmlParser.readDoubleTag(inParser, tag);
            } else {
                XmlParser.skip(inParser);
            }
        }

        return new WarningInfraction(id, type, name, description, code,
                infringedNorm, value);
    }

    /**
     * Reads the local element into a WarningLocal. Children are matched by name wherever they
     * occur, so their order in the XML does not matter. lugar is the only integer and stays 0 when
     * absent.
     */
    private WarningLocal getWarningLocal(final XmlPullParser inParser)
            throws
            XmlPullParserException, IOException {
        String operation = "";
        String zone = "";
        String sector = "";
        String street = "";
        String doorNumber = "";
        int place = 0;

        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = inParser.getName();
            if (name.equals("exploracao")) {
                operation = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("zona")) {
                zone = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("setor")) {
                sector = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("rua")) {
                street = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("lugar")) {
                place = XmlParser.readIntegerTag(inParser, name);
            } else if (name.equals("numeroPorta")) {
                doorNumber = XmlParser.readTextTag(inParser, name);
            } else {
                XmlParser.skip(inParser);
            }
        }

        // The constructor takes place before doorNumber, which is a different order from the
        // checks above, so keep the argument order in step with WarningLocal if either changes.
        return new WarningLocal(operation, zone, sector, street, place,
                doorNumber);
    }

    /**
     * Reads veiculo into a WarningVehicle of seven strings, each defaulting to empty. The tipo
     * child here is separate from the tipo inside infracao because each reader sees only its own
     * subtree.
     */
    private WarningVehicle getWarningVehicle(final XmlPullParser inParser)
            throws
            XmlPullParserException, IOException {
        String licencePlate = "";
        String country = "";
        String brand = "";
        String model = "";
        String color = "";
        String category = "";
        String type = "";

        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = inParser.getName();
            if (name.equals("matricula")) {
                licencePlate = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("pais")) {
                country = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("marca")) {
                brand = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("modelo")) {
                model = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("cor")) {
                color = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("categoria")) {
                category = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("tipo")) {
                type = XmlParser.readTextTag(inParser, name);
            } else {
                XmlParser.skip(inParser);
            }
        }

        return new WarningVehicle(licencePlate, country, brand, model, color,
                category, type);
    }

    /**
     * Reads ratificacao into a WarningRatification. A missing data child leaves the date null, and
     * a missing fiscal leaves an empty string.
     */
    private WarningRatification getWarningRatification(
            final XmlPullParser inParser) throws
            XmlPullParserException, IOException {
        String supervisor = "";
        Date date = null;

        while (inParser.next() != XmlPullParser.END_TAG) {
            if (inParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = inParser.getName();
            if (name.equals("fiscal")) {
                supervisor = XmlParser.readTextTag(inParser, name);
            } else if (name.equals("data")) {
                date = XmlParser.readDateTag(inParser, name);
            } else {
                XmlParser.skip(inParser);
            }
        }

        return new WarningRatification(supervisor, date);
    }
}
