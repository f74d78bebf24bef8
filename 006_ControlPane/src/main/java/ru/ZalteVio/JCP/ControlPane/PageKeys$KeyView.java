/*
 * Tree leaf for one key of a container; it pulls the key from the container's read contents and
 * formats its details as text. keyType 1 selects the exchange key and 2 the signature key,
 * matching the part numbers used when the container was read.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;

import javax.swing.tree.DefaultMutableTreeNode;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.Key.SpecKey;

class PageKeys$KeyView extends PageKeys$OutView {

        private PageKeys$ContView contName;
        private int keyType;
        final PageKeys pageKeys;


        PageKeys$KeyView(PageKeys pageKeys, String name,
                PageKeys$ContView c, int t) {
            super(pageKeys, name, IconsChooser.KEY_ICON, null);
            this.pageKeys = pageKeys;
            contName = c;
            keyType = t;
        }

        int getKeyType(){
            return keyType;
        }

        PageKeys$ContView getContainer(){
            return contName;
        }

        /**
         * Appends a header, the algorithm text, exportability and parameter info; getKeyParamInfo
         * gets true for the exchange key. The container must already be read, since insideCont is
         * dereferenced, and a keyType other than 1 or 2 appends nothing. The key is cast to
         * SpecKey and InternalGostPrivateKey, so other key classes fail here.
         */
        void getKeyInfo(StringBuilder where){
            Key key = null;
            if (keyType == 1)
                key = contName.insideCont.getExchangeKey();
            else if (keyType == 2)
                key = contName.insideCont.getSignatureKey();
            if (key != null) {
                String algName = key.getAlgorithm();
                int keySize = ((SpecKey)key).getKeySize();
                String algText = pageKeys.getKeyAlgorithm(algName, keySize);
                boolean keyExportable = ((PrivateKeyInterface)((InternalGostPrivateKey)key).
                            getSpec()).isExportable();

                where.append("*** ");
                where.append((keyType == 1) ? PageKeys.KEY_DH : PageKeys.KEY_SIGN);
                where.append("*** ");
                where.append("\n");

                where.append(algText);
                where.append("\n");
                where.append((keyExportable) ? PageKeys.KEY_EXPORTABLE : PageKeys.KEY_NON_EXPORTABLE);

                where.append("\n\n");
                where.append(PageKeys.getKeyParamInfo(key,
                    ((keyType == 1) ? true : false)));

                // The validity section is added only when getKeyValidityMode returns non-empty
                // text.
                String validityString = PageKeys.getKeyValidityMode(key);
                if (validityString.length()>0){
                    where.append("\n\n");
                    where.append("*** ");
                    where.append(PageKeys.VAL_MODE_INFO);
                    where.append("*** ");
                    where.append("\n");
                    where.append(validityString);
                }
            }
        }

        /**
         * Returns the parent tree node's user object: the key group node that ContView created
         * above this leaf.
         */
        protected PageKeys$KeyNodeView getParentStore(){
            return (PageKeys$KeyNodeView)((DefaultMutableTreeNode)getTreeNode().getParent()).getUserObject();
        }

}
