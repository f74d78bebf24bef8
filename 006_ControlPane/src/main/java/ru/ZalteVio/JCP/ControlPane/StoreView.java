/*
 * Shows one key store, opened through a fixed provider, as a node in the container tree, and runs
 * the container operations on it. tryToOpen and load rebuild the child leaves from the store's
 * aliases. setKey, setCertificate and deleteAlias write or remove entries, save the store and then
 * refresh the tree. New key pairs and self-signed certificates are made on background threads.
 * These threads call a generator class that is loaded by name into req and whose method is invoked
 * reflectively. A container's password travels inside the alias after the "::::" delimiter and is
 * also cached per container name in savedPasswords.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.Key.SpecKey;
import ru.ZalteVio.JCP.KeyStore.CPKeyContainer;
import ru.ZalteVio.JCP.KeyStore.InvalidAliasException;
import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.Util.DirList;
import ru.ZalteVio.JCP.params.ExportableParameterSpec;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.spec.NameAlgIdSpec;
import ru.ZalteVio.JCP.spec.NameAlgIdSpecForeign;
import ru.ZalteVio.JCP.tools.CertChainParser;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.LicenseException;
import ru.ZalteVio.JCSP.KeyStore.MetaCSPStore;
import ru.ZalteVio.JCSP.params.PasswordParamsSpec;
import ru.ZalteVio.JCSP.params.RSAExchangeKeySpec;

public class StoreView extends OutView implements IsAbleToExpand {
	/**
	 * Current store instance. Each successful reload replaces it through setStore, so a reference
	 * held from an earlier getStore call may point to an instance that has since been superseded.
	 */
	private KeyStore store = null;	
	/**
	 * Provider passed to every KeyStore.getInstance call here, both at construction and on each
	 * reload.
	 */
	private final Provider OUR_TOP_SECRET_PROVIDER_NAME;
	/**
	 * Set to true by add and addNewKey just before genKey starts the worker thread. keygen
	 * generates and writes a key pair only while this flag is true.
	 */
	private boolean mustWrite;
	/**
	 * Class loaded by name in add, addNewKey and generate_request. Its public method named
	 * "Certgen" (in any letter case) is invoked statically with a null target. A failed
	 * Class.forName leaves any class loaded earlier in place.
	 */
	private Class req;
	
	/**
	 * Maps a container name to its password as a String, or to null when the container has none.
	 * setKey, setCertificate and generate_request fill it, and finalize clears it.
	 */
	private final Map savedPasswords = new HashMap();

    final PageKeys pageKeys;

	/**
	 * Creates the KeyStore of type name from the given provider but does not load it. Loading
	 * happens later in reload. The call throws when the provider has no such store type.
	 */
	StoreView(final PageKeys pageKeys, final String name, 
			final Provider ourProvider)  throws
			NoSuchProviderException, KeyStoreException {
		// Starts with the generic store icon and the not-open state. The switch below only swaps
		// the icon for store names it recognises.
		super(pageKeys, name, PageKeys.SOME_STORE_ICON, PageKeys.STORE_NOT_OPEN);
		this.pageKeys = pageKeys;
		this.OUR_TOP_SECRET_PROVIDER_NAME = ourProvider;
		final KeyStore store = KeyStore.getInstance(name, 
				this.OUR_TOP_SECRET_PROVIDER_NAME);		
		this.setStore(store);
		// Provider type 0 and provider type 1 use different store names, so each has its own
		// name-to-icon mapping. Unknown names and any other provider type keep the generic icon.
		switch(pageKeys.PROVIDER_TYPE){
			case 0 :{
				if (name.equals("FloppyStore")){
					this.setIcon(PageKeys.FAT12_STORE_ICON);
				} else {
					if (name.equals("HDImageStore")){
						this.setIcon(PageKeys.HDIMAGE_STORE_ICON);
					}
				}
				break;
			}
			case 1 :{
				if (name.equals("HDIMAGE")){
					this.setIcon(PageKeys.HDIMAGE_STORE_ICON);
				}
				if (name.equals("REGISTRY")){
					this.setIcon(PageKeys.REGISTRY_STORE_ICON);
				}
				if (name.equals("PFXSTORE")){
					this.setIcon(PageKeys.PFX_STORE_ICON);
				}
				break;
			}
			default :
				break;
		}
	}
	
	public KeyStore getStore() {
		return this.store;
	}

	/**
	 * Opens the store again from scratch with a fresh instance. Returns true and installs the new
	 * instance only when load succeeds. On any failure the previous instance stays and an error is
	 * shown. For KeyStoreException no extra message is shown here when isTokenException returns
	 * true.
	 */
	boolean reload(){
		boolean result = false;
	 	try {
		    final KeyStore testStore = KeyStore.getInstance(this.getName(), 
						this.OUR_TOP_SECRET_PROVIDER_NAME);
			
		    // A null stream is the standard KeyStore way to initialise a store that is not read
		    // from a stream.
		    testStore.load(null, null);
		    result = true;
		    // Installed only after load returns, so a failed reload never leaves a half-loaded
		    // instance in place.
		    setStore(testStore);	     	
		} 
		catch (IOException e){
		    	// An I/O failure uses a separate opening line plus an I/O line, giving three
		    	// message lines instead of two.
		    	this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		    			PageKeys.CANT_OPEN_STORE_MESSAGE1,
		    			PageKeys.INPUT_OUTPUT_ERROR_MESSAGE,
		    			e.getMessage()} );
		}		
		catch (NoSuchAlgorithmException e){
			 this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
				PageKeys.CANT_OPEN_STORE_MESSAGE, 
				e.getMessage()} );
		}
		catch (CertificateException e){
			 this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
					PageKeys.CANT_OPEN_STORE_MESSAGE, 
					e.getMessage()} );
		}				
		catch(KeyStoreException e){  
		   if (!this.pageKeys.isTokenException(e, 
				   PageKeys.CANT_OPEN_STORE_MESSAGE)){
			    this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
					PageKeys.CANT_OPEN_STORE_MESSAGE, 
					e.getMessage()} );			   
		   }
		}
		return result;
	}
    
	
	/**
	 * Lets the user pick a certificate file and attach it to the container of the given key. A
	 * .cer or .crt file is parsed as one X.509 certificate and written through CerView.copy. A
	 * .p7b file is handled only when certLoader is set: the chain is loaded reflectively, ordered
	 * by CertChainParser and written by setKey as the chain for the key's type. Returns true only
	 * when something was written. A null key returns false without opening a dialog.
	 */
	final boolean tryToOpenNewCertificate(final KeyNodeView key){
		boolean result = false;
		final JFileChooser specialCerts = new JFileChooser();
		final FileFilter certificateFilter;
		// The filter's flag says whether chain files are also offered, and it follows whether a
		// chain loader is available.
		if (this.pageKeys.certLoader != null){
			certificateFilter = 
				new FileFilterCertificates(true);
		}
		else {
			certificateFilter = 
				new FileFilterCertificates(false);	
		}
		specialCerts.setFileFilter(certificateFilter);
		// Removes every other choosable filter, including the default accept-all one, so only the
		// certificate filter stays selectable.
		final FileFilter[] filters = specialCerts.getChoosableFileFilters();
		for (int f = 0; f < filters.length; f++)
			if (!filters[f].equals(certificateFilter)) {
				specialCerts.removeChoosableFileFilter(filters[f]);
			}	
		
		if (key != null)  {
			final ContView container = key.getParentStore();
			boolean contRead = true;
			// insideCont stays null until readContainer runs. If that read fails, no dialog opens
			// and the method returns false.
			if (container.insideCont == null){
				contRead = container.readContainer();
			}
			if (contRead) {
				specialCerts.setFileSelectionMode(JFileChooser.FILES_ONLY);
				specialCerts.setMultiSelectionEnabled(false);
				final int ret = specialCerts.showOpenDialog(this.pageKeys.page);
		        if(ret == JFileChooser.APPROVE_OPTION) {
		        	
		        	final char[] prevPass = container.getPassword();
		            // Alias with the password appended. For container "c1" with password "pw" it
		            // becomes "c1::::pw", and it stays "c1" when there is no password.
		            final String identifier = (prevPass == null) ? 
		            		container.getName() :
		            			container.getName() + 
    					"::::" + String.valueOf(prevPass);	
		        	final File newCert = specialCerts.getSelectedFile();
		        	
		        	try {
		        		// Key type 1 selects the exchange chain and any other type selects the
		        		// signature chain. Only that chain is checked against or replaced below.
		        		final int keyType = key.getKey().getKeyType();
		           		final List aList;
		        		if (keyType == 1) {
					        aList = container.insideCont.getExchangeChain();		        			
		        		} else {
					        aList = container.insideCont.getSignatureChain();		        			
		        		}              
		        		
		        		// The extension check ignores case, so "CER" and "Crt" take this branch
		        		// too.
		        		if ("cer".equalsIgnoreCase
		        				(FileFilterCertificates.
		        						getFileExtension(newCert)) ||
		        				"crt".equalsIgnoreCase
				        				(FileFilterCertificates.
			        						getFileExtension(newCert))
			        	) { 
		        			final InputStream in = new FileInputStream(newCert);
				        	final CertificateFactory cf = CertificateFactory.getInstance("X.509"); 
		        			
				        	// The whole file is read into memory and passed through
				        	// DirList.intellectDecode before parsing. A parse failure ends in the
				        	// CertificateException handler, and a non-X.509 result ends in the
				        	// ClassCastException handler.
				        	byte bytes[] = DirList.convertInputStreamToByteArray(in);
				        	bytes = DirList.intellectDecode(bytes);		        	
				        	final X509Certificate tobecheckedCertificate =
				        		(X509Certificate) cf.generateCertificate
				        		(new ByteArrayInputStream(bytes));
		        			
		        			in.close();
		        			// Wraps the single certificate so that its copy method can write it
		        			// into this store under the container's name.
		        			final CerView proposedCer = new CerView(
		    					this.pageKeys,
		    					newCert.getName(),
		    					new X509Certificate[]{
		    							tobecheckedCertificate});
		        			
		        			// When the chain is not empty, the user must confirm the replacement.
		        			// The question differs for a single existing certificate and for a
		        			// longer chain. Choice 0 proceeds, and any other answer, including
		        			// closing the dialog, cancels the write.
		        			boolean needTo = true;
		        			if (!aList.isEmpty()) {
        					    final String[] capt = new String[2];
        					    if (aList.size() == 1){
			        				capt[0] = PageKeys.CERT_EXIST;
			        				capt[1] = PageKeys.CERT_EXIST_TO_CERT;
        					    } else {
	        						capt[0] = PageKeys.CHAIN_EXIST;
	        						capt[1] = PageKeys.CHAIN_EXIST_TO_CERT;		        					    	
        					    }
        					    final int choice = 
        					    	this.pageKeys.showDeleteQuestion(capt);	
        					    switch (choice){
        					       case 0 : 
	        			       			break;
	        			       default : 
	        			       		needTo = false;
	        			       		break;
        					    }			        						
		        			}			        								        			
		        			if (needTo){
		        				// Copies into this store for the same container and password,
		        				// using the selected key type. The boolean copy returns becomes
		        				// this method's result.
		        				result = proposedCer.copy(this,
				                    container.getName(),  
				                    false,
				                    container.getPassword(),
				                    keyType,
				                    null);			        					
		        			}
		        		} else if ("p7b".equalsIgnoreCase
		        				(FileFilterCertificates.
		        						getFileExtension(newCert)) 
		        				&& this.pageKeys.certLoader != null){
		        			// The loader class must provide a public static loadChain(String) that
		        			// takes the absolute file path and returns Certificate[].
		        			final Class loader = this.pageKeys.certLoader;
		        			
		        			loader.getMethods();
		        			Method loadChainMethod = null;
		        			try {
		        				loadChainMethod = loader.getMethod ("loadChain",
			        					new Class[] { String.class });		        				
		        			} catch (NoSuchMethodException any){
		        				JCPLogger.thrown(any);
		        			}
		        				        			
		        			if (loadChainMethod != null){
		        				final Object[] arguments = 
		        					new Object[]{newCert.getAbsolutePath()};
		        				final Certificate[] chain =
		        					(Certificate[]) loadChainMethod.invoke(null, arguments);
		        				final CertChainParser parser = 
		        					new CertChainParser(chain);
		        				// parseChain throws ChainParserException when no usable chain is
		        				// found. Each parsed element is cast to X509Certificate, so a
		        				// non-X.509 element ends in the ClassCastException handler.
		        				parser.parseChain();
		        				final Certificate[] parsedChain = 
		        					parser.getChain();
		        				final List toInstall = new ArrayList();
		        				for (int r = 0; r < parsedChain.length; r++){
		        					toInstall.add((X509Certificate) parsedChain[r]);
		        				}
		        				// These captions reach setKey, which shows them only when the
		        				// container alias already exists. So the empty-chain captions are
		        				// mostly unused.
		        				final String[] capt = new String[2];
		        				if (!aList.isEmpty()) {
	        					    if (aList.size() == 1){
			        					 capt[0] = PageKeys.CERT_EXIST;
			        					 capt[1] = PageKeys.CERT_EXIST_TO_CHAIN;
	        					    } else {
			        					 capt[0] = PageKeys.CHAIN_EXIST;
			        					 capt[1] = PageKeys.CHAIN_EXIST_TO_CHAIN;		        					    	
	        					    }
		        				} else {
		        					capt[0] = PageKeys.CERT_EXIST;
		        					capt[1] = PageKeys.CERT_EXIST_TO_CHAIN;
		        				}
		        				// For provider type 0 both keys are null, so setKey writes an
		        				// entry that carries only the chain. Other provider types hand the
		        				// container's current keys back in.
		        				final Key exchangeKey = (this.pageKeys.PROVIDER_TYPE == 0) ? 
		        						null : container.insideCont.getExchangeKey();
		        				final Key signKey = (this.pageKeys.PROVIDER_TYPE == 0) ? 
		        						null : container.insideCont.getSignatureKey();
		        				// Key type 1 installs the new chain as the exchange chain and
		        				// keeps the existing signature chain. Any other type does the
		        				// reverse. setKey returns 3 on this path only when the entry was
		        				// written and the store saved, and 0 otherwise, so nonzero means
		        				// success.
		        				if (keyType == 1) {
		        					result = setKey(identifier, exchangeKey, signKey,
		        							container.getPassword(), toInstall,
		        							container.insideCont.getSignatureChain(), true, capt,
		        							true, keyType, false, false) != 0;
		        				} else {
		        					result = setKey(identifier, exchangeKey, signKey,
		        							container.getPassword(),
		        							container.insideCont.getExchangeChain(), toInstall,
		        							true, capt, true, keyType, false, false) != 0;
		        				}
		        				if (result) {
		        					this.pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE,
		        							new String[]{PageKeys.CHAIN_COPY_OK});
		        				}
		        			}
		        			// One-second pause after the chain branch, whether or not anything was
		        			// written.
		        			Thread.sleep(1000); 
		        		} else {
				        	 // Reached for any other extension, and also for .p7b when no chain
				        	 // loader is set. Both cases show the file-not-found message.
				        	 this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
					        		 PageKeys.CANT_READ_CER_ERROR_MESSAGE,
					        		 PageKeys.FILE_NOT_FOUND} );			        			
		        		}
		        		
		        	} catch (FileNotFoundException e){
		        		
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
				        		 PageKeys.CANT_READ_CER_ERROR_MESSAGE,
				        		 PageKeys.FILE_NOT_FOUND} );
		        		
		        	}	catch (IOException e){
		        		
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				PageKeys.CANT_READ_CER_ERROR_MESSAGE,
				        		PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, 
				        		e.getMessage()} );
		        	}
		        	catch (CertificateException e){	        		 
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				PageKeys.CANT_READ_CER_ERROR_MESSAGE,
		        				PageKeys.WRONG_FORMAT,
		        				e.getMessage()} );
		        	}
		        	catch (ClassCastException e){	        		 
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				PageKeys.CANT_READ_CER_ERROR_MESSAGE,
		        				PageKeys.CERT_ISNT_X509} );
		        	} 
		        	catch (IllegalAccessException e){	        		 
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				e.toString()} );
		        	} 
		        	catch (InterruptedException e){	        		 
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				e.toString()} );
		        	} 
		        	catch (InvocationTargetException e){	        		 
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				PageKeys.CANT_READ_CHAIN_ERROR_MESSAGE} );
		        	}
		        	catch (ChainParserException e){
		        		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
		        				PageKeys.CHAIN_NOT_FOUND} );
		        	}
		        }
			}
		}
		return result;
	}	
	
	/**
	 * Returns immediately. The request is built on a new thread named "genRequest", and every
	 * dialog it needs is opened from that thread.
	 */
	public void generateRequest(final KeyNodeView key){
		final GenRequestTask GENREQUESTTASK = 
			new GenRequestTask(this, key);
		new Thread(GENREQUESTTASK, "genRequest").start();
	}
	
	/**
	 * Carries the store and key into the worker thread so that run can call back into
	 * generate_request.
	 */
	private static final class GenRequestTask implements Runnable {
		        
		private final KeyNodeView key;
	    private final StoreView store;
		
		GenRequestTask(StoreView store, KeyNodeView key) {
			this.store = store;
			this.key = key;
		}

		public void run() {
			this.store.generate_request(key);
		}
	}
	
	/**
	 * Builds a self-signed certificate for a private key already held in a container, replacing
	 * that key's chain. It picks the key by type, confirms any replacement, collects subject
	 * fields and checks that the needed provider is installed. It then derives the public key from
	 * the private key and invokes the reflective generator. Finally it writes the certificate
	 * under the container's alias and rebuilds the container leaf.
	 */
	final void generate_request(final KeyNodeView key){
		if (key != null)  {
			final ContView container = key.getParentStore();
			
			// The container is read lazily; a failed read is reported and the request stops.
			boolean contRead = true;
			if (container.insideCont == null){
				contRead = container.readContainer();
			}
			if (!contRead || container.insideCont == null) {
				this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
						new String[]{PageKeys.CANT_READ_CONTAINER});
				return;
			}
			final Key requiredKey;
			final List presentedChain;
			// Key type 1 uses the exchange key and exchange chain. Every other type uses the
			// signature pair.
			if (key.getKey().getKeyType() == 1){
        		requiredKey = container.insideCont.getExchangeKey();
        		presentedChain = container.insideCont.getExchangeChain();		        					        			
        	} else {
        		requiredKey = container.insideCont.getSignatureKey();
        		presentedChain = container.insideCont.getSignatureChain();   
        	}		
			if (requiredKey == null){
                this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
                		new String[]{PageKeys.NO_PRIVATE_KEY});
                return;
			} 
			// With no existing chain the question is skipped and the value used is 0, so needTo is
			// true. With a chain, only answer 0 proceeds.
			final boolean isCertificateExist = !presentedChain.isEmpty();
			JCPLogger.fine("Private key found");
			JCPLogger.fine("Certificates found: ", isCertificateExist);
			String[] capt = new String[2];
			capt[0] = PageKeys.CERT_EXIST;
			capt[1] = PageKeys.CERT_REPLACE_TO_REQUEST;
			final boolean needTo = 
				(isCertificateExist ? this.pageKeys.showAskQuestion(capt) : 0) == 0;
			final char[] prevPass =  container.getPassword();
			
			if (needTo){
				
                // Shared static that is handed the current store before the field dialog opens.
                KeyGen.store = this.getStore();
                final Properties storeNamePass = new Properties();
                // An empty string stands for "no password" in the properties passed to the dialog.
                storeNamePass.setProperty("pass",  (prevPass == null) ? 
                		"" : new String(prevPass) );
                storeNamePass.setProperty("Alias", container.getName());
                storeNamePass.setProperty("algorithm", requiredKey.getAlgorithm());
                final Properties reqKeyFields = 
                	this.pageKeys.getReqKeyFields(storeNamePass).startGetFields(prevPass);
                
	            // All four fields must come back non-null. Otherwise the request silently stops,
	            // with no message, as when the dialog is cancelled.
	            if (reqKeyFields.getProperty("Alias") != null &&
		            	reqKeyFields.getProperty("pass") != null && 
		            	reqKeyFields.getProperty("isServer") != null &&
		            	reqKeyFields.getProperty("dname") != null		
		            ) {
	            	// Starts with the signature provider as the certificate provider. The GOST DH
	            	// names keep it but also need the encryption provider to be registered.
	            	String certProviderAfter = this.pageKeys.SIGNATURE_PROVIDER_NAME;
	            	if (reqKeyFields.getProperty("algorithm").equals("GOST3410DHEL") ||
	                		reqKeyFields.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
							reqKeyFields.getProperty("algorithm").equals("GOST3410DH_2012_512")) {
	            		final Provider[] allProvs = Security.getProviders();
	            		final String doughProvider = this.pageKeys.ENCRYPTION_PROVIDER_NAME;
	            		boolean foundNow = false;
	            		for (int p = 0; p < allProvs.length; p++){
	            			if (doughProvider.equals(allProvs[p].getName())){
	            				foundNow = true;
	            			}
	            		}
	            		// A missing provider only shows information. Execution continues, and a
	            		// later provider lookup fails inside the try below.
	            		if (!foundNow) {
			               this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
			            		   new String[]{PageKeys.NO_CRYPTO});	
	            		}
		            } else if (reqKeyFields.getProperty("algorithm").equals("RSA") ||
		 					reqKeyFields.getProperty("algorithm").equals("CP_RSA")) {
		 				final Provider[] allProvs = Security.getProviders();
		 				final String doughProvider = this.pageKeys.RSA_PROVIDER_NAME;
		 				boolean foundNow = false;
		 				for (int p = 0; p < allProvs.length; p++){
		        			if (doughProvider.equals(allProvs[p].getName())){
		        				foundNow = true;
		        				break;
		        			}
		        		}
		        		if (!foundNow) {
		                    this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
		                    		new String[]{PageKeys.NO_RSA});	
		        		}
		        		// RSA switches the certificate provider to the RSA provider and normalises
		        		// the algorithm to "CP_RSA". KeyFactory and Certgen then both receive that
		        		// name.
		        		certProviderAfter = doughProvider;
	            		reqKeyFields.setProperty("algorithm", "CP_RSA");
		 			} else if (reqKeyFields.getProperty("algorithm").equalsIgnoreCase("ECDSA") ||
		 					reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_ECDSA")) {
		 				final Provider[] allProvs = Security.getProviders();
		 				boolean foundNow = false;
		 				for (int p = 0; p < allProvs.length; p++){
		        			if ("JCSPECDSA".equals(allProvs[p].getName())){
		        				foundNow = true;
		        				break;
		        			}
		        		}
		        		if (!foundNow) {
		                    this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
		                    		new String[]{PageKeys.NO_ECDSA});	
		        		}
		        		// ECDSA and ECDH share one provider but keep separate normalised algorithm
		        		// names.
		        		certProviderAfter = "JCSPECDSA";
	            		reqKeyFields.setProperty("algorithm", "CP_ECDSA");
		 			} else if (reqKeyFields.getProperty("algorithm").equalsIgnoreCase("ECDH") ||
		 					reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_ECDH")) {
		 				final Provider[] allProvs = Security.getProviders();
		 				boolean foundNow = false;
		 				for (int p = 0; p < allProvs.length; p++){
		        			if ("JCSPECDSA".equals(allProvs[p].getName())){
		        				foundNow = true;
		        				break;
		        			}
		        		}
		        		if (!foundNow) {
		                    this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
		                    		new String[]{PageKeys.NO_ECDSA});	
		        		}
		        		certProviderAfter = "JCSPECDSA";
					    reqKeyFields.setProperty("algorithm", "CP_ECDH");
		 			} else if (reqKeyFields.getProperty("algorithm").equalsIgnoreCase("Ed25519") ||
		 					reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_Ed25519")) {
		 				final Provider[] allProvs = Security.getProviders();
		 				boolean foundNow = false;
		 				for (int p = 0; p < allProvs.length; p++){
		 					if ("JCSPEDDSA".equals(allProvs[p].getName())){
		 						foundNow = true;
		 						break;
		 					}
		 				}
		 				if (!foundNow) {
		 					this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
		 							new String[]{PageKeys.NO_EDDSA});	
		 				}
		 				certProviderAfter = "JCSPEDDSA";
		 				reqKeyFields.setProperty("algorithm", "CP_Ed25519");
		 			}
	         
	            	// Loads the generator class once more. A failure only informs, and the try
	            	// below still runs with whatever req holds.
	            	boolean classExists; 
			 		try {
			 			this.req = 
			 				Class.forName("ru.ZalteVio.JCPRequest.CertGen");
			 			classExists = true;
			 		} catch (Exception e){
			 			 classExists = false;
			 		} 
					if (!classExists){
		    			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,
		    					new String[]{PageKeys.NO_JCP_REQUEST});				            			 
		    		}
			 		
	            	try {
	            		final String algorithm = 
	            			reqKeyFields.getProperty("algorithm");	       
	            		final String canonicalName = 
	            			reqKeyFields.getProperty("Alias");
	            		final String stringDname = 
	            			reqKeyFields.getProperty("dname");		
	            		final String server = 
	            			reqKeyFields.getProperty("isServer");
	            		final String password = 
	            			reqKeyFields.getProperty("pass");
	            		final String exchange = 
	            			reqKeyFields.getProperty("isExchange");
	            		
	            		// An empty password becomes null. The alias then gets no "::::" suffix,
	            		// and the done dialog gains the no-password line.
	            		final String pass = 
	            			(password != null && password.length() != 0) ? password : null;
	            		
            			// The stored key must be both a PrivateKey and a SpecKey. Its spec is a
            			// PrivateKeyInterface that KeyFactory.generatePublic accepts, so the
            			// public half is recomputed from the private key. A key of any other class
            			// fails with ClassCastException, which is handled below.
            			final PrivateKey privateKey = (PrivateKey) requiredKey; 
            			final PrivateKeyInterface privateJCSPKey =
            				(PrivateKeyInterface) ((SpecKey) privateKey).getSpec();
	            		JCPLogger.fine("Private key algorithm: ", 
	            				requiredKey.getAlgorithm());
	            		final PublicKey publicKey =  
	            					KeyFactory.getInstance(algorithm, certProviderAfter).generatePublic(privateJCSPKey);
	            		final KeyPair pair = 
	            			new KeyPair(publicKey, privateKey);

	            		// Scans every public method for the name "Certgen" in any letter case, and
	            		// the last match wins. When none is found, the invoke below is skipped.
	            		final Method[] certgenFixer =
	            				this.req.getMethods();
	            		Method certgen = null;
	            		for (int m = 0; m < certgenFixer.length; m++){
	            			if ("Certgen".equalsIgnoreCase
	            				(certgenFixer[m].getName())){
	            				certgen = certgenFixer[m];
	            			}
	            		}
	            		// The CertReq dialog is shown before generation. Its static osBase and
	            		// osDer fields are passed as the last two generator arguments.
	            		final CertReq certreq = new CertReq(this.pageKeys.pFrame);
                        certreq.pack();	 						                          
                        certreq.show();
	            		// Positional arguments: provider, algorithm, server flag, exchange flag,
	            		// key pair, subject, null, "self", then the two CertReq fields. The order
	            		// must match the generator's parameter list.
	            		final Object[]parameters = 
	            			new Object []{
	            				certProviderAfter,
	            				algorithm,
	            				server,
	            				exchange,
	            				pair,
	            				stringDname,
	            				null,
	            				"self",
	            				CertReq.osBase,
	            				CertReq.osDer
	            				};
	            		Certificate[] chain = new Certificate[1];
	            		if (certgen != null) {
	            		    chain = 
	            			(Certificate[]) certgen.invoke(null, parameters);
	            		}
	            		final X509Certificate cert = (X509Certificate) chain[0];
                        JCPLogger.fineFormat("Certificate request subject (serial): {0} ({1})", 
                        				new Object[]{cert.getSubjectDN(), 
                        							 cert.getSerialNumber().toString(16)});
            			// Removes the container's leaf first. addLeaf then recreates it after the
            			// write, so the tree shows the new state.
            			container.deleteLeaf(this.getTreeNode(), this.pageKeys.topModel);
            			this.savePasswd(canonicalName, pass);
   				        Thread.sleep(1000);	
   				        // Same alias format as elsewhere: the container name alone, or followed by
   				        // "::::" and the password when one was entered.
   				        final String alias = (pass == null) ? canonicalName :
   				        	canonicalName + "::::" + pass;
     					this.getStore().setCertificateEntry(alias, cert);
     					this.addLeaf(canonicalName);
		                // One line when a password exists, and two when there is none, the second
		                // warning that no password was set.
		                String[] capt1 = new String[(pass == null) ? 2 : 1];
		                capt1[0] = PageKeys.KEY_GEN_OK;						        				
	    				if (pass == null) {
	    					capt1[1] = PageKeys.KEY_NO_PASS;
	    				}
    		           	JOptionPane.showConfirmDialog(this.pageKeys.pFrame,
    		           			capt1, 
        			    			PageKeys.DONE_MESSAGE, 
        			    			JOptionPane.OK_CANCEL_OPTION,
    				    			JOptionPane.INFORMATION_MESSAGE,
    				    			IconsChooser.OK_LARGE_ICON);		         					    							         					    									         					    
	            	} catch (Exception e) {
	            		// isTokenException may handle the error itself. A LicenseException found
	            		// as the cause or as the cause's cause shows its own message. For
	            		// reflective failures, the generator's own exception message is shown.
	            		if (!this.pageKeys.isTokenException(e, null)) {
	            			final Throwable originalException = e.getCause();
	            			if (originalException != null && 
	            					((Object) originalException instanceof LicenseException ||
	            					 (Object) originalException.getCause() instanceof LicenseException)) {
	            				JOptionPane.showConfirmDialog(this.pageKeys.pFrame,
	            						new String[]{ e.getCause().getMessage()},  
	            						PageKeys.ERROR_TITLE, 
	            						JOptionPane.OK_CANCEL_OPTION,
	            						JOptionPane.INFORMATION_MESSAGE,
	            						IconsChooser.ERROR_LARGE_ICON);
	            			} else if (e instanceof InvocationTargetException &&
	            					((InvocationTargetException) e).getTargetException() != null) {
	            				final Throwable targetException = 
	            					((InvocationTargetException) e).getTargetException();
	            				this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
	            						new String[]{targetException.getMessage()});
	            			} else {
	            				this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
	            						new String[]{e.toString()});
	            			}
	            		}
	            	}
	            }
			}
		}	
	}

	
	/**
	 * Returns the store's alias enumeration, or null when it cannot be read. A
	 * NullPointerException, such as when no store is set, also yields null without a message.
	 */
	private Enumeration readKeyStore(){
		Enumeration anEnumeration = null;
        try {
    			    anEnumeration = this.getStore().aliases();		      
    	} catch(KeyStoreException e){               	
    		if (!pageKeys.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE)){
    		    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
    				    new String[]{ PageKeys.CANT_READ_STORE_ERROR_MESSAGE, 
    						e.getMessage()} );    			
    		}
    	} 
        catch (NullPointerException any){
		}
		return anEnumeration;
	}
	
	/**
	 * Every alias becomes a container leaf, whatever kind of entry it holds.
	 */
	private OutView getLeaf(String name){
		return new ContView(this.pageKeys, name);
	}

	
	/**
	 * A null stream and password hand persistence to the provider's own storage. Returns true only
	 * when store completes, and every failure shows a message.
	 */
	private boolean save(){
		        boolean result = false;
		    	 try {
		    		  this.getStore().store(null,null); 
		    		  result = true;
		    	} 
		    	catch (IOException e){
		    		 pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
		    			   new String[]{  PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, 
		    				   PageKeys.INPUT_OUTPUT_ERROR_MESSAGE,
		    				   e.getMessage() });		  }
		    	
		    	catch (NoSuchAlgorithmException e){
                    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
                    		new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, 
                    		e.getMessage()} );  	
		    	}
		    	catch(CertificateException e){
                    pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                    		new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                    		e.getMessage()} );
		    	}	    				
		    	catch(KeyStoreException e){  
                   if (!pageKeys.isTokenException(e, 
                		   PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE)) {				    
                	this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                			new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                (e.getMessage())});}	  }		
		    	return result;
	}

	boolean tryToOpenAndShow(){
		return this.tryToOpen(true);
	}
	
	/**
	 * The given string becomes the leaf name exactly as passed.
	 */
	void addLeaf(final String aliaspass){
				 this.getLeaf(aliaspass).createLeaf(this.getTreeNode(),
						 this.pageKeys.topModel);		
	}

	/**
	 * Reloads the store and lists its aliases as leaves. When the store was already read, the
	 * cached container contents are cleared and the old children removed first, so aliases never
	 * appear twice. Returns true once the aliases were obtained. A missing tree node or a failed
	 * reload returns false and leaves the tree untouched.
	 */
	boolean tryToOpen(boolean areCurrent) {			 
		boolean result = false;
        Enumeration anEnumeration = null;
		if ( this.getTreeNode() != null && this.reload() ) { 
            anEnumeration = readKeyStore();
            if (anEnumeration != null) {
				if (!anEnumeration.hasMoreElements()) {	
					// An empty store clears the inherited wrongLeaf marker.
					this.wrongLeaf = null;
				}
				if (this.hasBeenRead()) {
					DefaultMutableTreeNode node;
					for (int i = 0; i < this.getTreeNode().getChildCount(); i++) {
						node = 
							(DefaultMutableTreeNode) this.getTreeNode().getChildAt (i);
						final Object nodeInside = node.getUserObject();
						if (nodeInside instanceof ContView) {
							final ContView container = (ContView) nodeInside;
						    // Cached container contents are cleared before their nodes are
						    // dropped, because the nodes are not reused after the rebuild.
						    if (container.insideCont != null){
						    	container.insideCont.clear();
						    }			
						}
					}
					this.getTreeNode().removeAllChildren();
			    	// The model is notified once after removing all children, so the tree view
			    	// refreshes before the leaves are added back.
			    	this.pageKeys.topModel.nodeStructureChanged(this.getTreeNode());	
				}
				while (anEnumeration.hasMoreElements()) {
		            this.addLeaf((String)anEnumeration.nextElement());
				}
				
				// Scrolling to the first child happens only for an interactive open (areCurrent is
				// true) that produced at least one leaf.
				if (areCurrent && (this.pageKeys.topModel.getChildCount(this.getTreeNode()) > 0) 
						&& this.hasBeenRead()) {
					this.pageKeys.containerTree.scrollPathToVisible(
							new TreePath(((DefaultMutableTreeNode)
									this.pageKeys.topModel.getChild(this.getTreeNode(), 0)).getPath()));
				}
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the store only on first use. A store that has already been read returns true without
	 * reloading, so any later change made outside this view stays unseen until tryToOpen runs.
	 */
	boolean load(){
		boolean result = true;			
		if (!this.hasBeenRead()) {
			result = this.tryToOpen (false);
		} 
		return result;
	}
	
	@Override
	public boolean expand(){
		if (!this.hasBeenRead()) {
			this.tryToOpenAndShow();
		}
		return true;
	}
	
	/**
	 * The remove before put leaves the same result as put alone. A null password is stored as a
	 * null value, so isSavedPasswdExist returns true while getSavedPasswd returns null.
	 */
	public void savePasswd(final String cont, final String pass){
		if (this.savedPasswords.keySet().contains(cont)) {
			this.savedPasswords.remove(cont);
		} 
 		this.savedPasswords.put (cont, pass);
	}
	
	/**
	 * Returns null both for an unknown container and for one cached with no password.
	 */
	public String getSavedPasswd(String cont) {
		if (this.savedPasswords.keySet().contains(cont)) {
			return (String)this.savedPasswords.get(cont);
		} else {
			return null;
		}
	}
	
	public boolean isSavedPasswdExist(String cont) {
		return (this.savedPasswords.keySet().contains(cont));
	}
	
	public void deleteSavedPasswd(String cont) {
		if (this.savedPasswords.keySet().contains(cont)) {
			this.savedPasswords.remove(cont);
		}
	}		
	
	/**
	 * Writes private key entries for a container and returns 0 on cancel or failure. It returns 1
	 * after the exchange entry and 2 after the signature entry, and 3 once the store was also
	 * saved under the rules at the end. With singleKeyType set, one entry for keyType is written
	 * with its chain: 2 means signature, and any other value means exchange. Otherwise the
	 * exchange and signature keys are written as separate entries.
	 */
	int setKey(String aliaspass, Key exchKey, Key sigKey, char[] firstPassword,
			List exchangeKeysList, List signatureKeysList, boolean getFromUser,
		    String[] captions, boolean singleKeyType, int keyType, final boolean changePass,
		    final boolean failIfExists) {
		// the alias may carry the password after the "::::" delimiter
		final int firstStoreDelimeter = aliaspass.indexOf("::::");
		// Plain container name with no password suffix. For "c1::::pw" it is "c1". It is used for
		// existence checks, the password cache and tree leaves.
		final String alias = firstStoreDelimeter >= 0 ? 
				aliaspass.substring(0, firstStoreDelimeter) : 
					aliaspass;
		int result = 0;
		boolean chainStored = false;
		boolean exchStored = false;
		boolean sigStored = false;
		boolean changingPass = false;
		// Nothing is attempted when the store cannot be opened, so the result stays 0.
		if (load()) {	   
			boolean needTo = true;
			boolean contAlreadyExists = false;
			try {
				// With getFromUser set, an existing alias either fails at once (failIfExists) or
				// needs confirmation. The caller's captions are used when given, and otherwise a
				// default overwrite question. Answer 0 continues.
				if (getFromUser) {
					contAlreadyExists = this.getStore().containsAlias(alias);
					if (contAlreadyExists) {
						if (failIfExists){
							final StringBuffer capt = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
							capt.append(" "); capt.append(alias); capt.append(" ");
							capt.append(PageKeys.OBJECT_ALREADY_EXIST_2);
							this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
									new String[]{PageKeys.CANT_CREATE_CONTAINER, 
									 capt.toString()} );
							return 0;
						}
						final String[] capt;
						if (captions != null){
							capt = captions;
						} else {
							capt = new String[2];
							final StringBuffer aQuestion = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
							aQuestion.append(" "); aQuestion.append(alias); aQuestion.append(" ");
							aQuestion.append(PageKeys.OBJECT_ALREADY_EXIST_2);			 						
							capt[0] = aQuestion.toString();
							capt[1] = PageKeys.REWRITE_1;
						}
						final int choice = this.pageKeys.showDeleteQuestion(capt);
						switch(choice){
							case 0 : {
								needTo = true;
								break;
							}
							default : {
								needTo = false;
								break;
							}
						}
					}
				}
			} catch(KeyStoreException e){  
			   if (!this.pageKeys.isTokenException(e, 
					   PageKeys.CANT_WRITE_CONT)){
				     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
			              	  new String[]{PageKeys.CANT_WRITE_CONT, 
			              			e.getMessage()} );
			   }
			   // Any store error during the existence check ends the call with 0.
			   return 0;
			}
		    if (needTo){							
				// A password change on a non-software store prompts for nothing. It only switches
				// the error wording used below.
				if (!this.pageKeys.isSoftwareStoreUsed(this) && changePass){
					changingPass = true;
				} else if (!singleKeyType) {
					// Existing container, separate keys: the current key password is asked for.
					// Cancel returns 0. A non-empty answer is appended to the alias and becomes
					// the password for both entries.
					if (contAlreadyExists) {
						final InputPassword.InputPasswordAnswer askedPass =
							this.pageKeys.getInpPass().startQuestion(
								PageKeys.ENTER_KEY_PASS,
								this.getName(),
								true, 
								aliaspass);		
				    	if (!askedPass.pressedOk){
				    		return 0;
				    	}
				    	if ((askedPass.password != null) && (askedPass.password.length > 0)){
				    		aliaspass = aliaspass + "::::" + String.valueOf(askedPass.password);
				    		firstPassword = askedPass.password;
				    	}
					} 
					else if (!changePass){
				    	final InputNewPassword.InputNewPasswordAnswer askedPass =
			    			 this.pageKeys.getInpNewPass().startQuestion(
								PageKeys.ENTER_PASS,
								this.getName(),
								true, 
								aliaspass);
				    	firstPassword = askedPass.password;
				    	if (!askedPass.pressedOk){
				    		return 0;
				    	}
				    	aliaspass = (firstPassword == null) ? aliaspass : aliaspass + 
				    			"::::" + String.valueOf(firstPassword);
					} 
				} 
				else {
					 aliaspass = 
						 (firstPassword == null) ? alias : alias + 
				    		 "::::" + String.valueOf(firstPassword);
				}
				 
				// Protection carries the password and the key type, so the store knows which key
				// slot the entry fills.
				if (singleKeyType) {
					final JCPProtectionParameter aPasswordProtectionParameter =
						 new JCPProtectionParameter(firstPassword, false, false, keyType);
			         final List aList = (keyType == 2) ? signatureKeysList : exchangeKeysList;
			         Key keyItself = (keyType == 2) ? sigKey : exchKey;
			         // Provider type 0 drops the key, so the entry written there carries only the
			         // chain.
			         if (this.pageKeys.PROVIDER_TYPE == 0){
			        	 keyItself = null;
			         }
					 
			         final JCPPrivateKeyEntry entry = new
					 JCPPrivateKeyEntry((PrivateKey) keyItself, 
							 (Certificate[]) aList.toArray(
		     new Certificate[aList.size()]), true, true);							
					 try {
					    this.getStore().setEntry(aliaspass,
								entry, aPasswordProtectionParameter);
					    chainStored = true;
					 } catch (KeyStoreException e){
						 if (!this.pageKeys.isTokenException(e, 
								   PageKeys.CANT_WRITE_CERT)){
								     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
			              	  new String[]{PageKeys.CANT_WRITE_CERT, 
			              			e.getMessage()} );
						 }
					 } catch (IllegalArgumentException e){
					     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
			              	  new String[]{PageKeys.CANT_WRITE_CERT, 
			              			e.getMessage()} );								 
					 }
				}
				else {
					// The exchange key is written first. When it fails, the signature key is still
					// attempted, unless an early return below applies.
					if (exchKey != null) {						
			            final JCPProtectionParameter aPasswordProtectionParameter =
						     new JCPProtectionParameter(firstPassword, false, false, 1);	 
                        final JCPPrivateKeyEntry entry = new JCPPrivateKeyEntry((PrivateKey) exchKey, 
                        		(Certificate[]) exchangeKeysList.toArray(
                        				new Certificate[exchangeKeysList.size()]), true, false);
                        try {
						    this.getStore().setEntry(aliaspass, entry, aPasswordProtectionParameter);
						    result = 1;
						    exchStored = true;
						} catch(KeyStoreException e){
							// A token error during a password change aborts at once. Otherwise an
							// UnrecoverableKeyException found as the cause, or as the cause's
							// cause, is reported as a wrong password and returns 0.
							if (this.pageKeys.isTokenException(e, changingPass ? 
									PageKeys.CANT_CHANGE_PASS : PageKeys.CANT_WRITE_CONT)){
								if (changingPass) {
									return 0;
								}
							} else {
								final Throwable originalException =
									e.getCause();
								if (originalException != null && 
								    (originalException instanceof UnrecoverableKeyException ||
								     originalException.getCause() instanceof UnrecoverableKeyException)){							    			
									     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
					        				           new String[]{PageKeys.CANT_WRITE_CONT, 
					              			                PageKeys.WRONG_PASS} );
		    					    return 0;	 										    			
								}
								pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
										new String[]{PageKeys.CANT_WRITE_KEYEXCH, 
										e.getMessage()} );
							}
					  } catch (IllegalArgumentException e){
						     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
		        				           new String[]{PageKeys.CANT_WRITE_KEYEXCH, 
		              			                e.getMessage()} );   
					  }	
					}
					// The third clause is implied by the first, so the test reduces to this. The
					// signature key is written whenever it exists, except when the exchange entry
					// was stored during a password change.
					if ((!exchStored || !changePass || exchKey != null && !exchStored) && sigKey != null) {
						// After a successful exchange write, the alias is rebuilt from the bare
						// name and firstPassword, so both entries use the same suffix.
						if (exchStored) {
							aliaspass = (firstPassword == null) ? alias : alias + 
			    		               "::::" + String.valueOf(firstPassword);	
 						}
						final JCPProtectionParameter aPasswordProtectionParameter = 
						             new JCPProtectionParameter(firstPassword, false, false, 2);	
						final JCPPrivateKeyEntry entry = new JCPPrivateKeyEntry((PrivateKey) sigKey, 
								(Certificate[]) signatureKeysList.toArray(
										new Certificate[signatureKeysList.size()]), true, false);
		                try {
							this.getStore().setEntry(aliaspass, entry, aPasswordProtectionParameter);
							sigStored = true;
							result = 2;
						} catch(KeyStoreException e){
							if (!this.pageKeys.isTokenException(e, changingPass ? 
									PageKeys.CANT_CHANGE_PASS : PageKeys.CANT_WRITE_CONT)){
								final Throwable originalException =
									e.getCause();
								if (originalException != null && 
								    (originalException instanceof UnrecoverableKeyException ||
								     originalException.getCause() instanceof UnrecoverableKeyException)){							    			
								     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
				        				           new String[]{PageKeys.CANT_WRITE_CONT, 
				              			                PageKeys.WRONG_PASS} );
								     return 0;
								}
								pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
										new String[]{PageKeys.CANT_WRITE_KEYSIGN, 
										e.getMessage()} );
							}
						} catch (IllegalArgumentException e){
						     pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
		        				           new String[]{PageKeys.CANT_WRITE_KEYSIGN, 
		              			                e.getMessage()} );   
						}	
					} 
				}
			}
		}
		// Saves once after all writes and then settles the final code. A stored chain gives 3 only
		// if saved. With both keys given, 3 needs a save and either both stored or a password
		// change. Otherwise a failed save resets to 0. Example: an exchange key alone that is
		// stored and saved gives 3, and an unsaved one stays at 1.
		if (chainStored || exchStored || sigStored) {
			final boolean saved = this.save();
			if (chainStored) {
				if (saved) {
					result = 3;
				}
			} else if (exchKey != null && sigKey != null) {
				if (exchStored && sigStored && !changePass) {
					if (saved) {
						result = 3;
					}
				} else if (exchStored && changePass || sigStored && changePass) {
					if (saved) {
						result = 3;
					}
				} else if (!saved) {
					result = 0;
				}
			} else if (exchKey != null && !exchStored || sigKey != null && !sigStored) {
				if (!saved) {
					result = 0;
				}
			} else if (saved) {
				result = 3;
			}
			// The password is cached under the bare name. The leaf is replaced and the store
			// reopened, so the tree matches what was written.
			this.savePasswd(alias, (firstPassword == null) ? 
					null : new String(firstPassword));
		    this.deleteOffspring(alias);
			this.addLeaf(alias);
			this.tryToOpen(true);
		}
		return result;
	}

	/**
	 * Creates a new container. It collects fields from the key dialog, checks that the provider
	 * needed for the chosen algorithm is registered and loads the generator class. It then
	 * validates the alias and rejects existing names before generating the key pair on a
	 * background thread. Algorithms not listed need no provider check.
	 */
	public void add() {
		try {
			this.load();
	        KeyGen.store = this.getStore();
	        final Properties storeNamePass = this.pageKeys.getKeyFields().startGetFields(null);
	        if (
            	storeNamePass.getProperty("Alias") != null &&
            	storeNamePass.getProperty("pass") != null && 
            	storeNamePass.getProperty("isServer") != null &&
            	storeNamePass.getProperty("dname") != null		
                ) {
            	// Stays false when a required provider is missing, which stops generation after
            	// the information message.
            	boolean providerReady = false;
            	if (storeNamePass.getProperty("algorithm").equals("GOST3410DHEL") ||
                		storeNamePass.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
						storeNamePass.getProperty("algorithm").equals("GOST3410DH_2012_512")) {
            		final Provider[] allProvs = Security.getProviders();
            		final String doughProvider = this.pageKeys.ENCRYPTION_PROVIDER_NAME;
            		boolean foundNow = false;
            		for (int p = 0; p < allProvs.length; p++){
            			if (doughProvider.equals(allProvs[p].getName())){
            				foundNow = true;
            				providerReady = true;
            			}
            		}
            		if (!foundNow) {
	                      this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
		                		new String[]{
		                 				PageKeys.CANT_CREATE_CONTAINER, 
                				PageKeys.NO_CRYPTO});	
            		}
	            } else if (storeNamePass.getProperty("algorithm").equals("RSA") ||
					    storeNamePass.getProperty("algorithm").equals("CP_RSA")) {
				    final Provider[] allProvs = Security.getProviders();
				    final String doughProvider = this.pageKeys.RSA_PROVIDER_NAME;
				    boolean foundNow = false;
				    for (int p = 0; p < allProvs.length; p++){
				    	if (doughProvider.equals(allProvs[p].getName())){
				    		foundNow = true;
				    		providerReady = true;
				    		break;
				    	}
				    }
				    if (!foundNow) {
				    	this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
				    			new String[]{
				    					PageKeys.CANT_CREATE_CONTAINER, 
				    					PageKeys.NO_RSA });	
				    }
	            } else if (storeNamePass.getProperty("algorithm").equalsIgnoreCase("ECDSA") ||
	 					storeNamePass.getProperty("algorithm").equalsIgnoreCase("CP_ECDSA") ||
	 					storeNamePass.getProperty("algorithm").equalsIgnoreCase("ECDH") ||
	 					storeNamePass.getProperty("algorithm").equalsIgnoreCase("CP_ECDH")) {
	 				final Provider[] allProvs = Security.getProviders();
	 				boolean foundNow = false;
	 				for (int p = 0; p < allProvs.length; p++){
	 					if ("JCSPECDSA".equals(allProvs[p].getName())){
	 						foundNow = true;
	 						providerReady = true;
	 						break;
	 					}
	 				}
	 				if (!foundNow) {
	 					this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
	 							new String[]{
	 									PageKeys.CANT_CREATE_CONTAINER, 
	 									PageKeys.NO_ECDSA });	
	 				}
	            } else if (storeNamePass.getProperty("algorithm").equalsIgnoreCase("Ed25519") ||
	 					storeNamePass.getProperty("algorithm").equalsIgnoreCase("CP_Ed25519")) {
	 				final Provider[] allProvs = Security.getProviders();
	 				boolean foundNow = false;
	 				for (int p = 0; p < allProvs.length; p++){
	 					if ("JCSPEDDSA".equals(allProvs[p].getName())){
	 						foundNow = true;
	 						providerReady = true;
	 						break;
	 					}
	 				}
	 				if (!foundNow) {
	 					this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
	 							new String[]{
	 									PageKeys.CANT_CREATE_CONTAINER, 
	 									PageKeys.NO_EDDSA });	
	 				}
	            } else {
	            	providerReady = true;
	            }	
                boolean classExists; 
	            try {
	            	this.req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
	            	classExists = true;
	            } catch (Exception e){
	            	classExists = false;
	            } 
	            if (!classExists) {
	            	this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
	            			new String[]{
	            					PageKeys.CANT_CREATE_CONTAINER, 
	            					PageKeys.NO_JCP_REQUEST});	
	            }
	            if (providerReady && classExists) {
	            	final String canonicalName = storeNamePass.getProperty("Alias");
	            	// Throws InvalidAliasException for a name it rejects. The catch below turns
	            	// that into the invalid-alias message.
	            	CPKeyContainer.validateCreationAlias(canonicalName);
	            	if (this.store.containsAlias(canonicalName)) {
	            		final StringBuffer capt = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
	            		capt.append(" "); capt.append(canonicalName); capt.append(" ");
	            		capt.append(PageKeys.OBJECT_ALREADY_EXIST_2);
	            		this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
	            				new String[]{PageKeys.CANT_CREATE_CONTAINER, 
	            				capt.toString()} );
	            	} else {
	            		// Must be set before genKey, because the worker thread reads it to decide
	            		// whether to generate and write.
	            		this.mustWrite = true;
	            		genKey(storeNamePass, false, null);
	            	}
	            }
	        }
		} catch (Exception e){
			// isTokenException gets the first chance to report. Other errors show either the
			// invalid-alias text or the exception's string form.
			if (!this.pageKeys.isTokenException(e, null)){
				if ((Object) e instanceof InvalidAliasException) {
					this.pageKeys.showSomeErrorMessage (PageKeys.ERROR_TITLE,
							new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.INVALID_ALIAS} );
					return;
				}
				this.pageKeys.showSomeErrorMessage (PageKeys.ERROR_TITLE,
						new String[]{PageKeys.CANT_CREATE_CONTAINER, e.toString()} );
			}
		}
	}
	
	/**
	 * Adds the missing second key to a container that holds exactly one. The new key's algorithm
	 * is the counterpart of the existing key's, for example a GOST signature key pairs with its DH
	 * variant and ECDSA with ECDH. RSA and EC keys carry over their size. Ed25519 containers are
	 * refused.
	 */
	public void addNewKey(final ContView container){
		boolean contRead = true;
		if (container.insideCont == null) {
			contRead = container.readContainer();
		}
		if (!contRead) {
			this.pageKeys.showSomeErrorMessage
				(PageKeys.ERROR_TITLE, 
						new String[]{PageKeys.CANT_ADD_KEY, 
								PageKeys.CANT_READ_CONTAINER});
			return;
		}
		// A container that already has both keys gets only an information message.
		if ((container.insideCont.getExchangeKey() != null) &&
				(container.insideCont.getSignatureKey() != null)){		              
			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
					new String[]{PageKeys.CANT_ADD_KEY});
			return;
		}
		load();
        KeyGen.store = this.getStore();
		final char[] prevPass =  container.getPassword();
		final Properties storeNamePass = new Properties();
		final Key keyToAdd;
	    // When the exchange key is missing, the existing key is the signature key and the dialog
	    // is told through "addExchange" that an exchange key is being added.
	    if (container.insideCont.getExchangeKey() != null) {
	    	keyToAdd = container.insideCont.getExchangeKey();
	    } else {
	    	keyToAdd = container.insideCont.getSignatureKey();
	    	storeNamePass.setProperty("addExchange", "1");
	    } 
	    storeNamePass.setProperty("pass",  (prevPass == null) ? 
	    		"" : new String(prevPass) );
	    storeNamePass.setProperty("Alias", 
	    		container.getName());
	    storeNamePass.setProperty("newKeyAdd", 
	    		"1");
	    
	    // the new key is the counterpart of the one already in the container
        if (keyToAdd != null) {
	        String alg = keyToAdd.getAlgorithm();
	        String findAlg = null;
	        if (alg.equalsIgnoreCase("GOST3410_2012_256")) {
	        	findAlg = "GOST3410DH_2012_256";
	        } else  if (alg.equalsIgnoreCase("GOST3410_2012_512")) {
	        	findAlg = "GOST3410DH_2012_512";
	        } else  if (alg.equalsIgnoreCase("GOST3410EL")) {
	        	findAlg = "GOST3410DHEL";
	        } else  if (alg.equalsIgnoreCase("GOST3410DH_2012_256")) {
	        	findAlg = "GOST3410_2012_256";
	        } else  if (alg.equalsIgnoreCase("GOST3410DH_2012_512")) {
	        	findAlg = "GOST3410_2012_512";
	        } else  if (alg.equalsIgnoreCase("GOST3410DHEL")) {
	        	findAlg = "GOST3410EL";
	        } else if (alg.equalsIgnoreCase("RSA") ||
	        	    alg.equalsIgnoreCase("CP_RSA")) {
	        	findAlg = "RSA";
	        	final SpecKey spc = (SpecKey) keyToAdd;
				// Size copied as a decimal string, so a 2048-bit key gives "2048".
				final String rsaStrLength = Integer.toString(spc.getKeySize());
	        	storeNamePass.setProperty("rsaKeySize", rsaStrLength);
	        } else if (alg.equalsIgnoreCase("ECDSA") ||
	        	                            alg.equalsIgnoreCase("CP_ECDSA")) {
	        	findAlg = "ECDH";
	        	final SpecKey spc = (SpecKey) keyToAdd;
	        	final String ecdsaStrLength = Integer.toString(spc.getKeySize());
	        	storeNamePass.setProperty("ecdsaKeySize", ecdsaStrLength);
	        } else if (alg.equalsIgnoreCase("ECDH") ||
	        		alg.equalsIgnoreCase("CP_ECDH")) {
	        	findAlg = "ECDSA";
	        	final SpecKey spc = (SpecKey) keyToAdd;
	    		final String ecdsaStrLength = Integer.toString(spc.getKeySize());
	        	storeNamePass.setProperty("ecdsaKeySize", ecdsaStrLength);
	        } 
	        else if (alg.equalsIgnoreCase("Ed25519") ||
	        		alg.equalsIgnoreCase("CP_Ed25519")) {
	        	 this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
	 					 new String[]{PageKeys.CANT_ADD_KEY});	
	        	return;
	        }
	        storeNamePass.setProperty("algorithm", findAlg);
        }
	   
        // The dialog is prefilled with the container name, its current password and the
        // "newKeyAdd" flag. It returns the completed fields, or missing ones on cancel.
        final Properties reqKeyFields = 
        	this.pageKeys.getReqKeyFields(storeNamePass).startGetFields(prevPass);
        
        if (
            	reqKeyFields.getProperty("Alias") != null &&
            	reqKeyFields.getProperty("pass") != null && 
            	reqKeyFields.getProperty("isServer") != null &&
            	reqKeyFields.getProperty("dname") != null		
                ) {
        	boolean providerReady = false;
        	// Same provider checks as in add. Here a missing provider stops generation through
        	// providerReady.
        	if (reqKeyFields.getProperty("algorithm").equals("GOST3410DHEL") ||
        			reqKeyFields.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
        			reqKeyFields.getProperty("algorithm").equals("GOST3410DH_2012_512")) {
        		final Provider[] allProvs = Security.getProviders();
        		final String doughProvider = this.pageKeys.ENCRYPTION_PROVIDER_NAME;
        		boolean foundNow = false;
        		for (int p = 0; p < allProvs.length; p++){
        			if (doughProvider.equals(allProvs[p].getName())){
        				foundNow = true;
        				providerReady = true;
        			}
        		}
        		if (!foundNow) {
        			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
        					new String[]{
        							PageKeys.CANT_ADD_KEY, 
        							PageKeys.NO_CRYPTO});		            		           		   
        		}
        	} else if (reqKeyFields.getProperty("algorithm").equals("RSA") ||
        			reqKeyFields.getProperty("algorithm").equals("CP_RSA")) {
        		final Provider[] allProvs = Security.getProviders();
        		final String doughProvider = this.pageKeys.RSA_PROVIDER_NAME;
        		boolean foundNow = false;
        		for (int p = 0; p < allProvs.length; p++){
        			if (doughProvider.equals(allProvs[p].getName())){
        				foundNow = true;
        				providerReady = true;
        				break;
        			}
        		}
        		if (!foundNow) {
        			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{
        					PageKeys.CANT_ADD_KEY, PageKeys.NO_RSA});	
        		}
        	} else if (reqKeyFields.getProperty("algorithm").equalsIgnoreCase("ECDSA") ||
        			reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_ECDSA") ||
        			reqKeyFields.getProperty("algorithm").equalsIgnoreCase("ECDH") ||
        			reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_ECDH")) {
        		final Provider[] allProvs = Security.getProviders();
        		boolean foundNow = false;
        		for (int p = 0; p < allProvs.length; p++){
        			if ("JCSPECDSA".equals(allProvs[p].getName())){
        				foundNow = true;
        				providerReady = true;
        				break;
        			}
        		}
        		if (!foundNow) {
        			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{
        					PageKeys.CANT_ADD_KEY, PageKeys.NO_ECDSA});	
        		}
        	} else if (reqKeyFields.getProperty("algorithm").equalsIgnoreCase("Ed25519") ||
        			reqKeyFields.getProperty("algorithm").equalsIgnoreCase("CP_Ed25519")) {
        		final Provider[] allProvs = Security.getProviders();
        		boolean foundNow = false;
        		for (int p = 0; p < allProvs.length; p++){
        			if ("JCSPEDDSA".equals(allProvs[p].getName())){
        				foundNow = true;
        				providerReady = true;
        				break;
        			}
        		}
        		if (!foundNow) {
        			this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{
        					PageKeys.CANT_ADD_KEY, PageKeys.NO_EDDSA});	
        		}
        	} else {
        		providerReady = true;
        	}	
        	boolean classExists; 
        	try {
        		this.req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
        		classExists = true;
        	} catch (Exception e){
        		classExists = false;
        	}
        	if (!classExists) {
        		this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, 
        				new String[]{
        						PageKeys.CANT_ADD_KEY, PageKeys.NO_JCP_REQUEST});	
        	}
        	if (providerReady && classExists) {
        		try {	
        			this.mustWrite = true;			    
        			// exchange is true and the container's current password is passed, so keygen
        			// can append that password to the alias on software stores.
        			genKey (reqKeyFields, true, prevPass); 
        		}  catch (NoSuchAlgorithmException e) {
        			this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{
        					PageKeys.CANT_ADD_KEY,
        					e.getMessage()} );
        		} 
        	}
        }
	}
	
	/**
	 * Returns at once. Generation runs on a new thread named "genKey", and the thread reports its
	 * own errors.
	 */
	private void genKey (final Properties storeNamePass, final boolean exchange, final char[] activeKeysPassword) throws
		NoSuchAlgorithmException {
		final GenKeyTask GENKEYTASK = new GenKeyTask
					(this, storeNamePass, exchange, activeKeysPassword);
		    new Thread(GENKEYTASK, "genKey").start();			
	 }
	
	/**
	 * Carries the dialog fields, exchange flag and current password into the worker thread for
	 * keygen.
	 */
	private static final class GenKeyTask implements Runnable {
		
		private final StoreView store;
		private final Properties storeNamePass;
		private final boolean exchange;
		private final char[] activeKeysPassword;
		
		GenKeyTask(StoreView store, Properties storeNamePass, boolean exchange,
				char[] activeKeysPassword) {
			this.store = store;
			this.storeNamePass = storeNamePass;
			this.exchange = exchange;
			this.activeKeysPassword = activeKeysPassword;
		}
		
		public void run() {
			this.store.keygen(storeNamePass, exchange, activeKeysPassword);
		}
	}
	
	/**
	 * Generates a key pair and a self-signed certificate, then stores them. Provider type 1 builds
	 * the key inside a named container and writes only the certificate entry. Other types write a
	 * private key entry that holds the certificate. On success the leaf is replaced, the store
	 * reopened and a done dialog shown. All failures are mapped to messages in the catch.
	 */
	final void keygen (final Properties reqKeyFields, 
			boolean exchangeCer, 
			char[] activeKeysPassword) {		
		try {	
		    final String algName = reqKeyFields.getProperty("algorithm");
			final String keyLength = reqKeyFields.getProperty("keyLength");
	        final String exchange = reqKeyFields.getProperty("isExchange");
			final String canonicalName = reqKeyFields.getProperty("Alias");
			final String strDname = reqKeyFields.getProperty("dname");
		    final String isServerCert = reqKeyFields.getProperty("isServer");			
			final String nonExportablePrivateKey = reqKeyFields.getProperty("nonExportable");
			final String password = reqKeyFields.getProperty("pass");
			// A missing or empty password becomes null, which affects both the alias suffix and
			// the done message.
			final char[] pass =  ( password == null || password.length() == 0 ) ? null : password.toCharArray();
			boolean written = false;
			if (this.mustWrite) {
				String signProviderName;
				// Chooses the generator provider by algorithm. certProviderName is fixed before
				// the GOST DH override. For "GOST3410DH_2012_256" the key comes from the
				// encryption provider while the certificate uses the signature provider.
				if (algName.equalsIgnoreCase("RSA") ||
					algName.equalsIgnoreCase("CP_RSA")) {
					signProviderName = "JCSPRSA";
				} else if (algName.equalsIgnoreCase("ECDSA") ||
						   algName.equalsIgnoreCase("CP_ECDSA") ||
						   algName.equalsIgnoreCase("ECDH") ||
						   algName.equalsIgnoreCase("CP_ECDH")) {
					signProviderName = "JCSPECDSA";
				} else if (algName.equalsIgnoreCase("Ed25519") ||
					       algName.equalsIgnoreCase("CP_Ed25519")) {
					signProviderName = "JCSPEDDSA";
				} else {
					signProviderName = this.pageKeys.SIGNATURE_PROVIDER_NAME;
				}
				final String certProviderName = signProviderName;
				if (algName.equalsIgnoreCase("GOST3410DHEL") ||
					algName.equalsIgnoreCase("GOST3410DH_2012_256") ||
					algName.equalsIgnoreCase("GOST3410DH_2012_512")) {
						signProviderName = this.pageKeys.ENCRYPTION_PROVIDER_NAME;
				}
				final KeyPairGenerator kpg =
						KeyPairGenerator.getInstance(algName, signProviderName);
			
				// Only the text "true", in any case, applies the parameter spec. Any other value
				// leaves the generator unchanged.
				if (nonExportablePrivateKey != null &&
					nonExportablePrivateKey.equalsIgnoreCase("true")){
					kpg.initialize (new ExportableParameterSpec ());
				}
		        // The generator is given the container name, formed from the store's prefix
		        // followed by the alias. The key length goes through Integer.parseInt, so a
		        // missing or non-numeric length fails here and ends in the catch.
		        if (this.pageKeys.PROVIDER_TYPE == 1){
			        final String str = MetaCSPStore.
							makePrefix(this.getName()).concat(canonicalName);
			        if (algName.equalsIgnoreCase("RSA") ||
			        	algName.equalsIgnoreCase("CP_RSA")) {
				        kpg.initialize (Integer.parseInt (keyLength),null);
				        kpg.initialize (new NameAlgIdSpecForeign (str));
	                	// Any non-null value of "isExchange" adds the exchange key spec for RSA.
	                	if (exchange != null){
	                		kpg.initialize (new RSAExchangeKeySpec());
	                	}
			        } else if (algName.equalsIgnoreCase("ECDSA") ||
						   algName.equalsIgnoreCase("CP_ECDSA") ||
						   algName.equalsIgnoreCase("ECDH") ||
						   algName.equalsIgnoreCase("CP_ECDH")) {
				        kpg.initialize (Integer.
				        		parseInt (keyLength),null);
				        kpg.initialize (new NameAlgIdSpecForeign (str));
			         } else if (algName.equalsIgnoreCase("Ed25519") ||
						algName.equalsIgnoreCase("CP_Ed25519")) {
			        	 kpg.initialize (new NameAlgIdSpecForeign (str));
					} else {
	                	kpg.initialize (new NameAlgIdSpec(str));
	                } 	
			        kpg.initialize (new PasswordParamsSpec(pass));
			        // Provider type 1 always treats the new key as exchange and uses the new
			        // password as the active one, which feeds the alias rule below.
			        exchangeCer = true;
			        activeKeysPassword = pass;
		        }
				final KeyPair kp = kpg.generateKeyPair();
				final Method[] certgenFixer =
					this.req.getMethods();
				Method certgen = null;
				for (int m = 0; m < certgenFixer.length; m++){
					if ("Certgen".equalsIgnoreCase
						(certgenFixer[m].getName())){
						certgen = certgenFixer[m];
					}
				}
				final CertReq certreq = new CertReq(this.pageKeys.pFrame);
                certreq.pack();	 						                          
                certreq.show();
				final Object[]parameters = 
					new Object []{
						certProviderName,
						algName,
						isServerCert,
						exchange,
						kp,
						strDname,
						null,
						"self",
						CertReq.osBase,
						CertReq.osDer
						};
				Certificate[] cert = new Certificate[1];
				if (certgen != null) {
			      cert = (Certificate[]) certgen.invoke(null, parameters);
				}
		    	Thread.sleep(1000);
		    	// Non-software stores append the new password when one exists, so "c1" with "pw"
		    	// becomes "c1::::pw". Software stores append only the current password of an
		    	// existing container when an exchange key is being added.
		    	String checkAlias = canonicalName;
				if (!this.pageKeys.isSoftwareStoreUsed(this)) {
					if (pass != null) {
						checkAlias = checkAlias + "::::" + String.valueOf(pass);
					}
				} else if (exchangeCer && activeKeysPassword != null && activeKeysPassword.length > 0) {
					checkAlias = checkAlias + "::::" + String.valueOf(activeKeysPassword);
		        }				
	            // Provider type 1 writes only the certificate entry under the alias. Other types
	            // write the private key and certificate together, protected by the new password.
	            if (this.pageKeys.PROVIDER_TYPE == 1) {	
	            	this.getStore().setCertificateEntry(checkAlias, cert[0]);
	            } else {	
            		final JCPProtectionParameter aPasswordProtectionParameter =
						   new JCPProtectionParameter(pass);						
            		final JCPPrivateKeyEntry prkey = 
						 new JCPPrivateKeyEntry(kp.getPrivate(), cert);
            		this.getStore().setEntry(checkAlias, prkey,
						 aPasswordProtectionParameter);
            	}
	            written = true;
	            // The in-memory private key object is destroyed once its entry was written.
	            kp.getPrivate().destroy();
			}
			// The leaf is removed and re-added before reopening, so the tree shows the new
			// container. The done dialog has two lines when no password was set.
			if (written) {
                this.deleteOffspring(canonicalName);
			    String[] capt = new String[(pass == null) ? 2 : 1];
				capt[0] = PageKeys.KEY_GEN_OK;						        				
				if (pass == null) {
					 capt[1] = PageKeys.KEY_NO_PASS;
				}
			    this.addLeaf(canonicalName);
			    this.tryToOpen(true);
			   	JOptionPane.showConfirmDialog(this.
			   			pageKeys.pFrame,
			   			capt, 
			               	PageKeys.DONE_MESSAGE, 
			              	JOptionPane.OK_CANCEL_OPTION,
			       			JOptionPane.INFORMATION_MESSAGE,
			       			IconsChooser.OK_LARGE_ICON);
			} 
		} catch (Exception e){
              // isTokenException is checked first. After it come the invalid alias and a
              // LicenseException in the cause chain. Next, reflective failures are split by their
              // target, and an IOException whose message holds the searched text is shown as a
              // subject error. Last, an UnrecoverableKeyException is shown as an invalid alias
              // when caused by one, and otherwise as a wrong password.
              if (!this.pageKeys.isTokenException(e, null)){
			   
			  if ((Object) e instanceof InvalidAliasException) {
				this.pageKeys.showSomeErrorMessage (PageKeys.ERROR_TITLE,
					new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.INVALID_ALIAS} );
				return;
			  }
			  final Throwable originalException = e.getCause();
			  if (originalException != null  && 
				  ((Object) originalException instanceof LicenseException ||
				   (Object) originalException.getCause() instanceof LicenseException)) { 
				JOptionPane.showConfirmDialog(pageKeys.pFrame,
		    		new String[]{ e.getCause().getMessage()},  
		    			PageKeys.ERROR_TITLE, 
		    			JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						IconsChooser.ERROR_LARGE_ICON);							  
			  } 
			  else {
				if (e instanceof InvocationTargetException &&
				   ((InvocationTargetException) e).getTargetException() != null ){
				final Throwable targetException = 
					((InvocationTargetException) e).getTargetException();
					if (targetException instanceof IOException && 
							targetException.getMessage() != null &&
							(targetException.getMessage().lastIndexOf("AVA") != -1) ){
							this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
								new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.CERT_SUBJ_ERR});
					} 
					else {
						this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							    new String[]{targetException.getMessage()});
					}
				}
				else {
					if (originalException != null) {
						   if (originalException instanceof UnrecoverableKeyException && 
								(Object) originalException.getCause() instanceof InvalidAliasException) {
								this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
									new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.INVALID_ALIAS});							
						   } else {
							   if (originalException instanceof UnrecoverableKeyException ||
								   originalException.getCause() instanceof UnrecoverableKeyException) {
									this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
										new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.WRONG_PASS});							
							   }
							   else {
										this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
											new String[]{originalException.toString()});  
							   }
						   }
					} else {
						this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
							    new String[]{e.toString()});
					}
				}
			  }
			}
		} 
	}
	
	/**
	 * Writes a single certificate entry. The alias carries the key type after "****" and the
	 * password after "::::". For alias "c1", type 2 and password "pw" the stored alias is
	 * "c1****2::::pw". The result is whether save succeeded. When the store cannot be opened, the
	 * result is false.
	 */
	boolean setCertificate(String aliaspass,
				Certificate aCertificate, final boolean isExchange,
					final char[] password, final int type) {
	      boolean result = false;
		  if (this.load()) {		    	
	        try {
	        	boolean ready = true;
				// Only exchange certificates ask before writing into an existing alias. Answer 0
				// continues, and any other answer writes nothing.
				if (isExchange && this.getStore().containsAlias(aliaspass)) {					 						
					final String[] capt = new String[2];
					final StringBuffer aQuestion = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
					aQuestion.append(" "); aQuestion.append(aliaspass); aQuestion.append(" ");
					aQuestion.append(PageKeys.OBJECT_ALREADY_EXIST_2);			 						
					capt[0] = aQuestion.toString();
					capt[1] = PageKeys.Q_CONT_TO_CERT;
					final int choice = this.pageKeys.showDeleteQuestion(capt);
					switch(choice){
					   case 0 : {								    			      	
						break;
					   }
					   default : {
						ready = false;
				    	break;
				      }
					}	 						 			
				}
		        if (ready) {
		        	// the key type follows "****", the password follows "::::"
		        	final String exportableFlag = (password == null) ? 
 			 			aliaspass + "****" + String.valueOf(type) :
	                    aliaspass + "****" + String.valueOf(type) + 
					    "::::" + String.valueOf(password);	
					this.getStore().setCertificateEntry(
	    			    exportableFlag, aCertificate);
					result = this.save();
	                // The password is cached and the leaf replaced under the plain alias, without
	                // either suffix.
	                this.savePasswd(aliaspass, 
	    			   (password == null) ? null : new String(password));
	    		    this.deleteOffspring(aliaspass);			    		    
	    		    this.addLeaf(aliaspass);
	        	}   
			} catch (KeyStoreException e){
		           if (!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE)){
	                        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
					   new String[]{PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, 
						e.getMessage()} );
	                 }
            } catch (IllegalArgumentException e){
                 pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, 
          	        new String[]{PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, 
          			e.getMessage()} );
            }
		  }
		  return result;
	}
	
	/**
	 * Looks for a direct child whose name equals the target, and the last match wins. Every
	 * child's user object must be an OutView. A null target matches nothing, because equals(null)
	 * is false.
	 */
	void deleteOffspring(final String targetAlias){
		      OutView leaf = null;
	          for (int i = 0; i < this.getTreeNode().getChildCount(); i++){
	  		 		if (((OutView)((DefaultMutableTreeNode) this.getTreeNode().
					     getChildAt (i)).getUserObject()).getName().
					     equals(targetAlias) ) {
	  		 			leaf = (OutView)((DefaultMutableTreeNode)
					    		           this.getTreeNode().getChildAt (i)).getUserObject();
	  		 		}				
	          }
	         if (targetAlias != null && leaf != null) {
	   		     leaf.deleteLeaf(this.getTreeNode(), this.pageKeys.topModel);	      
	         }
	}
	
	private void setStore(final KeyStore store){
		this.store = store;
	}
	
	/**
	 * Deletes the entry under the leaf name, with "::::" and prevPass appended when given. The
	 * cache is cleared and the node removed only after save succeeds. If saving fails, the tree
	 * still shows the leaf and the result is false.
	 */
	final boolean deleteAlias(final DefaultMutableTreeNode childToBeDel,
			final char[] prevPass) {		
		boolean result = false;
		try {
				    final OutView leaf = (OutView) childToBeDel.getUserObject();
					String aliaspass  = leaf.getName();
					if (prevPass != null) {
						aliaspass = aliaspass + "::::" + String.valueOf(prevPass);
					}
					this.getStore().deleteEntry(aliaspass);
					 if (this.save()) {				    
						 Object nodeInside = childToBeDel.getUserObject();
						 if (nodeInside instanceof ContView) {
							 ContView container = (ContView) nodeInside;
							 if (container.insideCont != null){
							    container.insideCont.clear();
							 }
					     }
						 this.getTreeNode().remove(childToBeDel);					
						 this.pageKeys.topModel.
						 nodeStructureChanged(this.getTreeNode());					  
					     result = true;
					 }								  
				 	} 		
				 	catch (KeyStoreException e) {	
				 		if (!pageKeys.isTokenException(e, PageKeys.CANT_COPY_F_STORE)){
				      		 pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				      			   	new String[]{PageKeys.CANT_COPY_F_STORE, 
				   						 e.getMessage()});
				 		}
				       }
				 	catch (AccessControlException e) {
				 		 // An access-control refusal is reported as a wrong password for removing
				 		 // the container.
				 		 pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE,
				      			   	new String[]{PageKeys.CANT_REM_CONT, 
				   						 PageKeys.WRONG_PASS});				 		
				 	}
		return result;
	}
	
	@Override
	public void finalize() throws Throwable {
      this.savedPasswords.clear();
	  super.finalize();
	}
}
