package com.galvofen.wsf.model.enrollment;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.model.subscriber.IOrganization;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The enrollment of an organization in a subscribable service.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#Enrollment")
public interface IEnrollment extends IThing {

    /** Gets the enrolled organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrolledOrganization")
    IOrganization getEnrolledOrganization();

    /** Sets the enrolled organization. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrolledOrganization")
    void setEnrolledOrganization(IOrganization enrolledOrganization);

    /** Gets the enrolled service. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrolledService")
    ISubscribableService getEnrolledService();

    /** Sets the enrolled service. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrolledService")
    void setEnrolledService(ISubscribableService enrolledService);

    /** Gets the enrollment date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrollmentDate")
    XsdDateTime getEnrollmentDate();

    /** Sets the enrollment date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrollmentDate")
    void setEnrollmentDate(XsdDateTime enrollmentDate);

    /** Gets the enrollment configured. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrollmentConfigured")
    boolean isEnrollmentConfigured();

    /** Sets the enrollment configured. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/enrollment#enrollmentConfigured")
    void setEnrollmentConfigured(boolean enrollmentConfigured);
}
