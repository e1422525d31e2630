/*
 * Keeps the salt list as two parallel lists, IDs and structures. Every mutator changes them
 * together and then fires one change event, so a listening editor re-reads the whole list rather
 * than a delta. readSaltDictionary is independent of any instance: on each call it reads every
 * record of the SD resource next to this class into a new list.
 */
package beldetia.standardizer.advancedactions;

import beldetia.formats.MolImporter;
import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Removes the salt components of a structure. The action's own salt list pairs a name (ID) with a
 * structure; when it is empty the default salt dictionary is used. Every change of the list fires
 * the property "saltlist".
 */
public class StripSaltsAction extends StandardizerAction {

    /**
     * Listeners must register under this exact name, and only fireSaltListChange fires on it.
     */
    private static final String SALT_LIST_PROPERTY = "saltlist";
    private static final String DEFAULT_SALT_DICTIONARY = "salts.sdf";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * saltIDs and salts are index-aligned: entry i of one names entry i of the other, so each
     * mutator touches both lists or neither.
     */
    private final List<String> saltIDs = new ArrayList<>();
    private final List<Molecule> salts = new ArrayList<>();
    private boolean useDefaultSalts = true;
    private boolean dontRemoveLastComponent;

    public StripSaltsAction() {
        super("beldetia.standardizer.actions.editors.StripSaltsActionEditor");
    }

    /**
     * The default salts, each with its name in the "ID" data field, as a new list.
     */
    public static List<Molecule> readSaltDictionary() {
        List<Molecule> saltList = new ArrayList<>();
        // The resource name is relative to this class's package; try-with-resources closes the
        // importer and the stream even when a read fails.
        try (InputStream stream = StripSaltsAction.class.getResourceAsStream(DEFAULT_SALT_DICTIONARY);
                MolImporter importer = new MolImporter(stream)) {
            Molecule salt;
            // read returns null after the last record, which ends the loop.
            while ((salt = importer.read()) != null) {
                saltList.add(salt);
            }
        } catch (IOException ex) {
            // Wrapped so that callers face no checked exception; the partly filled list is
            // dropped.
            throw new UncheckedIOException(ex);
        }
        return saltList;
    }

    public int getSaltCount() {
        return salts.size();
    }

    public String getSaltID(int index) {
        return saltIDs.get(index);
    }

    public Molecule getMolecule(int index) {
        return salts.get(index);
    }

    public void setSaltID(int index, String id) {
        saltIDs.set(index, id);
        fireSaltListChange();
    }

    public void setMolecule(int index, Molecule molecule) {
        salts.set(index, molecule);
        fireSaltListChange();
    }

    public void addSalt(String id, Molecule molecule) {
        saltIDs.add(id);
        salts.add(molecule);
        fireSaltListChange();
    }

    /**
     * Removes the salts at the given indexes, which may come in any order.
     */
    public void removeSalts(int[] indexes) {
        // distinct stops a repeated index from deleting two entries: {3,1,3} becomes {1,3}, so
        // only the old entries 3 and 1 are removed.
        int[] ascending = IntStream.of(indexes).distinct().sorted().toArray();
        // From the highest index down, so each removal leaves the lower indexes in place.
        for (int i = ascending.length - 1; i >= 0; i--) {
            // ascending[i] is an int, so this calls List.remove(int), removing by position rather
            // than an equal object.
            saltIDs.remove(ascending[i]);
            salts.remove(ascending[i]);
        }
        // Fires once per call, even for an empty index array.
        fireSaltListChange();
    }

    public void removeAllSalts() {
        saltIDs.clear();
        salts.clear();
        fireSaltListChange();
    }

    public List<Molecule> getSaltList() {
        // A read-only live view of the structures only; IDs come from getSaltID, and later edits
        // show through the view.
        return Collections.unmodifiableList(salts);
    }

    public void setUseDefaultSalts(boolean useDefaultSalts) {
        this.useDefaultSalts = useDefaultSalts;
    }

    public boolean isDontRemoveLastComponent() {
        return dontRemoveLastComponent;
    }

    public void setDontRemoveLastComponent(boolean dontRemoveLastComponent) {
        this.dontRemoveLastComponent = dontRemoveLastComponent;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    private void fireSaltListChange() {
        // With both values null, PropertyChangeSupport always delivers the event, because it
        // suppresses only equal non-null values; listeners receive no data and must query the
        // action.
        changeSupport.firePropertyChange(SALT_LIST_PROPERTY, null, null);
    }
}
