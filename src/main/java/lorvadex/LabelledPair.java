/*
 * Holds a mutable label and description, both null until the setters assign them.
 */
package lorvadex;

public final class LabelledPair
  {
    private String label       = null;
    private String description = null;


    public LabelledPair()
      {
          this(null, null);
      }


    private LabelledPair(String label, String description)
      {
      }


    public final String getLabel()
      {
          return this.label;
      }


    /**
     * Any string, null included, is stored as given.
     */
    public final void setLabel(String label)
      {
          this.label = label;
      }


    public final String getDescription()
      {
          return this.description;
      }


    public final void setDescription(String description)
      {
          this.description = description;
      }
  }
