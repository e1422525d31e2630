/*
 * Stand-in for the chemistry toolkit's MolImporter, which no registry serves: reads the structures
 * of an MDL molfile or SD file one by one through CDK, with the SD data fields as properties.
 */
package beldetia.formats;

import beldetia.struc.Molecule;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.openscience.cdk.io.iterator.IteratingSDFReader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class MolImporter implements Closeable {

    private final boolean blank;
    private final IteratingSDFReader reader;
    private int count = 0;

    public MolImporter(InputStream stream) throws IOException {
        String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        blank = text.isBlank();
        reader = new IteratingSDFReader(new StringReader(text), SilentChemObjectBuilder.getInstance());
    }

    /**
     * The next structure, or null at the end.
     *
     * @throws IOException when the input is not blank but holds no readable record
     */
    public Molecule read() throws IOException {
        if (reader.hasNext()) {
            count++;
            return new Molecule(reader.next());
        }
        if (count == 0 && !blank) {
            throw new IOException("No readable molfile or SD record");
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
