/*
 * JAXB consults this registry to create the types it binds. Each method returns a new, empty
 * instance, with no fields set and no validation applied.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

   /**
    * No state is held, so a single factory can be shared or a new one created freely.
    */
   public ObjectFactory() {
   }

   public Document1Type createDocument1Type() {
      return new Document1Type();
   }

   public ErrorstatusinfoType createErrorstatusinfoType() {
      return new ErrorstatusinfoType();
   }

   public Document2Type createDocument2Type() {
      return new Document2Type();
   }

   public Document3Type createDocument3Type() {
      return new Document3Type();
   }

   public MatchesType createMatchesType() {
      return new MatchesType();
   }

   public BrthcertType createBrthcertType() {
      return new BrthcertType();
   }

   public MedicalinsurancepolicyType createMedicalinsurancepolicyType() {
      return new MedicalinsurancepolicyType();
   }

   public AddressType createAddressType() {
      return new AddressType();
   }
}
