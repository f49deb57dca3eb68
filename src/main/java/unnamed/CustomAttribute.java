/*
 * An immutable key/value attribute whose equality and hash depend only on the two strings.
 */
package unnamed;

public final class CustomAttribute extends Attributes.Attribute {
   public final String key;
   public final String value;

   public CustomAttribute(String key, String value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final String key() {
      return this.key;
   }

   @Override
   public final String value() {
      return this.value;
   }

   /**
    * Equal to any Attributes.Attribute with the same key and value, not only to other
    * CustomAttributes; both fields must be non-null or equals and hashCode throw.
    */
   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      }

      if(other instanceof Attributes.Attribute) {
         Attributes.Attribute attribute = (Attributes.Attribute)other;
         return this.key.equals(attribute.key()) && this.value.equals(attribute.value());
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Multiplication binds before XOR, so this computes ((keyHash ^ 1000003) * 1000003) ^
      // valueHash.
      return (this.key.hashCode() ^ 1000003) * 1000003 ^ this.value.hashCode();
   }

   @Override
   public final String toString() {
      return Diagnostics.finish(new StringBuilder("CustomAttribute{key=").append(this.key).append(", value="), this.value, "}");
   }
}
