package pl.valsaro.supera;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Status odpowiedzi usługi SMS.
 */
@XmlType(name = "status")
@XmlEnum
public enum StatusEnum {
    /** Wiadomość przyjęta. */
    OK,
    /** Wiadomość odrzucona; przyczyny w liście błędów odpowiedzi. */
    FAILED
}
